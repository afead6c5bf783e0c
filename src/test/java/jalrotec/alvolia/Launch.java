/*
 * Runs one test that waits for the board's grid, prints it with the slot count, language and size
 * file, and renders the window to a PNG; it asserts nothing and fails only through an exception.
 */
package jalrotec.alvolia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Space;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;

import app.config.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app as a device would launch it (application, then MainActivity created, started
 * and resumed), lets the work chain and the main looper run until the first crossword is on the board, prints the
 * board ('#' clue cell, '.' blank, '_' empty letter cell, letters as typed) and writes target/screen.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridLayout grid = null;
        // The loop runs up to 1200 rounds of 50 ms, about a minute; if the grid never shows, grid
        // stays null and the loop below throws.
        for (int i = 0; i < 1200 && (grid = board(activity)) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Any view that is neither an EditText nor a Space counts as a clue cell.
            text.append(cell instanceof EditText ? (((EditText) cell).length() == 0 ? "_" : ((EditText) cell).getText())
                    : cell instanceof Space ? "." : "#");
            // Children come in row order, so a newline follows every getColumnCount children: with
            // 5 columns, after children 4, 9, 14 and so on.
            if ((i + 1) % grid.getColumnCount() == 0) {
                text.append('\n');
            }
        }
        List slots = new ViewModelProvider(activity).get(Settings.class).getSlots().getValue();
        System.out.print(text + "word slots: " + slots.size() + ", language: " + activity.getWordProvider().getLanguage()
                + ", size: " + activity.getState().getFileName() + "\n");
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The board counts as ready only when the board layout's first child is a visible GridLayout
     * holding at least one cell.
     */
    private static GridLayout board(MainActivity activity) {
        View grid = activity.getBoardLayout().getChildAt(0);
        return grid instanceof GridLayout && ((GridLayout) grid).getChildCount() > 0 && grid.getVisibility() == View.VISIBLE
                ? (GridLayout) grid : null;
    }
}
