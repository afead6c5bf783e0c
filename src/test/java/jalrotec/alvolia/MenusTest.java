/*
 * Checks the drawer and options menus of MainActivity: a choice made in one menu is checked in
 * both and named in its group header's title, headers fold their groups, and reset, exit, save,
 * load, pause and recreate keep or replace the board as expected. Each test gets a fresh
 * WorkManager and an idled launch, and tests that need a board wait in awaitCell for the first
 * cell of the first slot.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import app.config.LookupTables;
import app.config.Settings;
import board.Cell;
import crossword.session.WordSlot;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private static final int SIZE_HEADER = R.id.changesizefirst;
    private static final int SIZE_GROUP = R.id.changesize;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // WorkManager outlives the application of an earlier test, so each test gets its own.
        Configuration config = ((AlvoliaApplication) RuntimeEnvironment.getApplication()).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idles once so work the launch posted to the main looper has run before each test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles while the workers run, until the first word's first cell is on the board (showing text, if given). */
    private Cell awaitCell(String text) throws InterruptedException {
        // The loop allows up to 1200 rounds of 50 ms, about a minute, before the AssertionError
        // names the text it waited for.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Settings vm = new ViewModelProvider(activity).get(Settings.class);
            List<WordSlot> words = (List<WordSlot>) vm.getSlots().getValue();
            Cell[][] cells = vm.getCells().getValue();
            if (words != null && !words.isEmpty() && words.get(0).getAnswer() != null && cells != null) {
                WordSlot w = words.get(0);
                // getMaxLength is the fixed row of a horizontal slot or the fixed column of a
                // vertical one, and getStart gives its first cell.
                Cell c = w.isHorizontal() ? cells[w.getMaxLength()][w.getStart()] : cells[w.getStart()][w.getMaxLength()];
                // A null text accepts any content; otherwise the cell must show exactly that text,
                // as it does after a load.
                if (c != null && c.isAttachedToWindow() && (text == null || text.contentEquals(c.getText()))) {
                    return c;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no board" + (text == null ? "" : " showing " + text));
    }

    private String title(int id) {
        return activity.getMenu().findItem(id).getTitle().toString();
    }

    /**
     * index picks the same position in levelIds, levelIconIds and levelFileNames, so the three
     * tables must stay aligned; the header title must end with ':' followed by the chosen item's
     * title.
     */
    private void assertSize(int index) {
        assertTrue(activity.getMenu().findItem(LookupTables.levelIds[index]).isChecked());
        assertTrue(activity.getOptionsMenu().findItem(LookupTables.levelIconIds[index]).isChecked());
        assertTrue(title(SIZE_HEADER), title(SIZE_HEADER).endsWith(":" + title(LookupTables.levelIds[index])));
        assertEquals(LookupTables.levelFileNames[index], activity.getState().getFileName());
    }

    @Test
    public void sizeChosenInDrawerIsCheckedInBothMenusAndTitled() {
        activity.getMenu().performIdentifierAction(LookupTables.levelIds[4], 0);
        assertSize(4);
        // Checking level 4 leaves the icon at index 3 unchecked.
        assertFalse(activity.getOptionsMenu().findItem(LookupTables.levelIconIds[3]).isChecked());
    }

    @Test
    public void hardnessChosenInOptionsIsCheckedInDrawerAndTitled() {
        MenuItem option = activity.getOptionsMenu().findItem(LookupTables.extraIconIds[2]);
        activity.onOptionsItemSelected(option);
        assertTrue(activity.getMenu().findItem(LookupTables.extraIds[2]).isChecked());
        // The header morefirst must end with ':' and the chosen option's title, just as the size
        // header does for sizes.
        assertTrue(title(R.id.morefirst).endsWith(":" + option.getTitle()));
    }

    @Test
    public void headerOpensAndFoldsItsGroup() {
        activity.getMenu().performIdentifierAction(SIZE_HEADER, 0);
        assertTrue(activity.getMenu().findItem(SIZE_GROUP).isVisible());
        // Opening the group also leaves getSizeItem checked; a second action on the header hides
        // the group again.
        assertTrue(activity.getSizeItem().isChecked());
        activity.getMenu().performIdentifierAction(SIZE_HEADER, 0);
        assertFalse(activity.getMenu().findItem(SIZE_GROUP).isVisible());
    }

    @Test
    public void resetMakesANewBoard() throws Exception {
        Cell first = awaitCell(null);
        activity.getMenu().performIdentifierAction(R.id.reset, 0);
        // awaitCell keeps returning the old cell until the new board replaces it; the loop ends
        // once a different cell comes back, within 1200 rounds.
        for (int i = 0; i < 1200 && awaitCell(null) == first; i++) {
            Thread.sleep(50);
        }
        assertNotSame(first, awaitCell(null));
    }

    @Test
    public void exitFinishesTheApp() {
        activity.getMenu().performIdentifierAction(R.id.exit, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThenLoadRestoresLetters() throws Exception {
        awaitCell(null).setText("q");
        activity.getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The save folder 16_1 must hold exactly these four files, compared after sorting because
        // File.list returns them in no set order.
        File save = new File(activity.getFilesDir(), "16_1");
        assertEquals(Arrays.asList("eng.txt", "save.cw", "solved.cw", "words.bin"), Arrays.asList(save.list()).stream().sorted().toList());
        Menu list = activity.getMenu().findItem(R.id.load_list).getSubMenu();
        assertEquals("16_1", list.getItem(0).getTitle().toString());

        // The menuView option gives a board whose first cell is empty, so the later "q" can only
        // come from the load.
        activity.onOptionsItemSelected(activity.getOptionsMenu().findItem(R.id.menuView));
        assertEquals("", awaitCell(null).getText().toString());
        activity.onNavigationItemSelected(list.getItem(0));
        awaitCell("q");
    }

    @Test
    public void pauseAndRelaunchResumeAutosaveAndChoices() throws Exception {
        awaitCell(null);
        activity.getMenu().performIdentifierAction(LookupTables.levelIds[2], 0);
        activity.getMenu().performIdentifierAction(LookupTables.extraIds[2], 0);
        awaitCell(null).setText("q");
        // the screen lock is let go while the app is away, and taken again on its return
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Full teardown and a new launch, so the letter and the choices can only come from the
        // autosave.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        awaitCell("q");
        assertSize(2);
        assertTrue(activity.getMenu().findItem(LookupTables.extraIds[2]).isChecked());
        assertTrue(activity.getOptionsMenu().findItem(LookupTables.extraIconIds[2]).isChecked());
    }

    @Test
    public void recreateKeepsBoardLettersAndChoices() throws Exception {
        awaitCell(null);
        activity.getMenu().performIdentifierAction(LookupTables.levelIds[2], 0);
        awaitCell(null).setText("q");
        List<WordSlot> words = (List<WordSlot>) new ViewModelProvider(activity).get(Settings.class).getSlots().getValue();
        controller.recreate();
        activity = controller.get();
        awaitCell("q");
        // The recreated activity's view model must hold a list equal to the earlier slots, not a
        // new board.
        assertEquals(words, new ViewModelProvider(activity).get(Settings.class).getSlots().getValue());
        assertSize(2);
    }
}
