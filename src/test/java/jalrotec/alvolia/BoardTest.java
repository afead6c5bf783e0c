/*
 * Drives a generated crossword through Robolectric: setup waits until the first slot has an answer
 * and its first cell is attached, then tests dispatch key events into cells and read the view
 * model's cells and slots back. Every key is followed by idling the main looper, so posted work
 * runs before the asserts.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.snackbar.Snackbar;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.Settings;
import board.Cell;
import crossword.session.WordSlot;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    private MainActivity activity;
    private Settings vm;
    private List<WordSlot> words;

    @Before
    public void launch() throws Exception {
        // WorkManager outlives the application of an earlier test, so each test gets its own.
        Configuration config = ((AlvoliaApplication) RuntimeEnvironment.getApplication()).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        vm = new ViewModelProvider(activity).get(Settings.class);
        // Polls for up to 1200 rounds of 50 ms, about a minute of real time; workers run on their
        // own threads, while the main looper only advances when idled here.
        for (int i = 0; i < 1200 && !filled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("board filled", filled());
    }

    /**
     * Material's snackbar queue outlives a test and holds a snackbar that waits behind another only weakly, so a
     * collection may lose it. One of the test's own is shown and dismissed first, and the app's next one shows at once.
     */
    static void emptySnackbarQueue(MainActivity activity) {
        Snackbar own = Snackbar.make(activity.getBoardLayout(), "", Snackbar.LENGTH_SHORT);
        own.show();
        for (int i = 0; i < 40 && !own.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        own.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Also refreshes the words field as a side effect, and the tests read that field, so it must
     * have returned true before any test runs.
     */
    private boolean filled() {
        words = (List<WordSlot>) vm.getSlots().getValue();
        return words != null && !words.isEmpty() && words.get(0).getAnswer() != null
                && vm.getCells().getValue() != null && cell(words.get(0), 0).isAttachedToWindow();
    }

    private Cell cell(WordSlot w, int k) {
        Cell[][] cells = vm.getCells().getValue();
        // getMaxLength is the fixed row of a horizontal slot or the fixed column of a vertical
        // one, and k counts from getStart: with getMaxLength 5 and start 2, a horizontal slot's
        // letter 1 is cells[5][3].
        return w.isHorizontal() ? cells[w.getMaxLength()][w.getStart() + k] : cells[w.getStart() + k][w.getMaxLength()];
    }

    private void key(Cell c, int keyCode) {
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Runs whatever the key handlers posted to the main looper before the caller checks the
        // cells.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(WordSlot w, String letters) {
        for (int k = 0; k < letters.length(); k++) {
            // KEYCODE_A to KEYCODE_Z are consecutive, so only lowercase a to z map correctly: 'c'
            // gives KEYCODE_A + 2, which is KEYCODE_C.
            key(cell(w, k), KeyEvent.KEYCODE_A + letters.charAt(k) - 'a');
        }
    }

    @Test
    public void checkMarksRightAndWrongWords() {
        WordSlot right = words.get(0);
        WordSlot wrong = null;
        for (WordSlot w : words) {
            // Keeps the last other slot with the same orientation as right; if there is none,
            // wrong stays null and the test fails.
            if (w != right && w.isHorizontal() == right.isHorizontal()) wrong = w;
        }
        type(right, right.getAnswer());
        String bad = wrong.getAnswer().replaceAll(".", "z");
        // Every letter becomes 'z' at the answer's length; an answer made only of z's, such as
        // "zz", would still match, so it becomes "qq" instead.
        type(wrong, bad.equals(wrong.getAnswer()) ? bad.replace('z', 'q') : bad);
        emptySnackbarQueue(activity);
        activity.findViewById(R.id.fab_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.edit_text_border_correct, shadowOf(cell(right, 0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.edit_text_border_incorrect, shadowOf(cell(wrong, 0).getBackground()).getCreatedFromResId());
        TextView text = null;
        // Polls up to 40 steps of 250 ms of looper time, 10 s in all, until the snackbar text
        // holds a count such as "1 of 16", in which only the correctly typed word counts.
        for (int i = 0; i < 40 && (text == null || !text.getText().toString().contains(" of ")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        }
        assertTrue(text.getText().toString(), text.getText().toString().contains("1 of " + words.size()));
        // other words stay empty: no time per word
        assertEquals(-1L, activity.getElapsedTime());
    }

    @Test
    public void typingMovesFocusAndBackspaceGoesBack() {
        WordSlot w = null;
        for (WordSlot s : words) {
            // end is inclusive, so end - start >= 2 means at least three cells and cell(w, 2)
            // exists; the last such horizontal slot is used.
            if (s.isHorizontal() && s.getEnd() - s.getStart() >= 2) w = s;
        }
        // a letter typed while the rows are not there yet leaves typing working once they are
        String[] rows = vm.getWords().getValue();
        vm.setWords(null);
        shadowOf(Looper.getMainLooper()).idle();
        key(cell(w, 1), KeyEvent.KEYCODE_B);
        vm.setWords(rows);
        shadowOf(Looper.getMainLooper()).idle();
        type(w, "ab");
        assertTrue(cell(w, 2).isFocused());
        key(cell(w, 2), KeyEvent.KEYCODE_PERIOD);
        assertEquals("", cell(w, 2).getText().toString());
        // Robolectric's Activity.getCurrentFocus answers only what it is told
        shadowOf(activity).setCurrentFocus(cell(w, 2));
        // Backspace on the empty third cell moves focus to the second cell and clears its 'b',
        // leaving the first cell's 'a'.
        key(cell(w, 2), KeyEvent.KEYCODE_DEL);
        assertTrue(cell(w, 1).isFocused());
        assertEquals("a", cell(w, 0).getText().toString());
        assertEquals("", cell(w, 1).getText().toString());
    }
}
