/*
 * Checks how boards are made: each test launches MainActivity with a fresh WorkManager and the
 * image server rule, changes size, hardness, generator or language through the menus, and waits in
 * awaitBoard until the view model and the board agree, which also runs checkCrossings. The last
 * three tests call the word matchers directly on a five-word list to show pinned letters, excluded
 * indices, limits and unsigned indices.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.materialswitch.MaterialSwitch;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.config.LookupTables;
import app.config.Settings;
import crossword.session.WordSlot;
import matcher.WordMatcher;
import matching.DefaultWordMatcher;
import matching.PrefixWordMatcher;
import matching.SuffixWordMatcher;

@RunWith(RobolectricTestRunner.class)
public class MakingTest {
    private MainActivity activity;

    @ClassRule
    public static final ImageServerRule IMAGES = new ImageServerRule();

    /** WorkManager outlives the application of an earlier test, so each test gets its own. */
    @Before
    public void freshWorkManager() {
        AlvoliaApplication app = (AlvoliaApplication) RuntimeEnvironment.getApplication();
        Configuration config = app.getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** Idles the main looper while the workers run, until the board holds all the words. */
    private List<WordSlot> awaitBoard(int count) throws InterruptedException {
        Settings vm = new ViewModelProvider(activity).get(Settings.class);
        // The loop allows 2400 rounds with a 50 ms sleep, about two minutes of real time, before
        // the AssertionError.
        for (int i = 0; i < 2400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WordSlot> words = (List<WordSlot>) vm.getSlots().getValue();
            String[] rows = vm.getWords().getValue();
            ViewGroup board = activity.getBoardLayout();
            // All of these must hold at once: progress at 100, exactly count slots each with an
            // answer, tooltips set, and one grid under the board layout with one child per
            // character of rows, so 8 rows of 10 give 80 children.
            if (vm.getProgress().getValue() >= 100f && words != null && words.size() == count
                    && words.stream().allMatch(w -> w.getAnswer() != null) && vm.getTooltips().getValue() != null
                    && board.getChildCount() == 1
                    && ((ViewGroup) board.getChildAt(0)).getChildCount() == rows.length * rows[0].length()) {
                checkCrossings(rows, words, (ViewGroup) board.getChildAt(0));
                return words;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no board of " + count + " words");
    }

    /** Every answer lies on input cells of the board, and crossing answers share their letter. */
    private void checkCrossings(String[] rows, List<WordSlot> words, ViewGroup grid) {
        // Unvisited cells stay char 0, so a nonzero entry means an earlier answer already put a
        // letter there.
        char[][] letters = new char[rows.length][rows[0].length()];
        int crossings = 0;
        for (WordSlot w : words) {
            String answer = w.getAnswer();
            // end is inclusive, so a slot from 3 to 7 holds a five-letter answer.
            assertEquals(answer, w.getEnd() - w.getStart() + 1, answer.length());
            for (int k = 0; k < answer.length(); k++) {
                // getMaxLength serves as the fixed row of a horizontal slot and the fixed column
                // of a vertical one.
                int r = w.isHorizontal() ? w.getMaxLength() : w.getStart() + k;
                int c = w.isHorizontal() ? w.getStart() + k : w.getMaxLength();
                // 'L' marks a letter cell in the row strings, and the grid's children run row by
                // row, so child r * columns + c sits at (r, c).
                assertEquals('L', rows[r].charAt(c));
                assertTrue(grid.getChildAt(r * rows[0].length() + c) instanceof EditText);
                if (letters[r][c] != 0) {
                    assertEquals(answer + " crossing", letters[r][c], answer.charAt(k));
                    crossings++;
                }
                letters[r][c] = answer.charAt(k);
            }
        }
        // With integer division, 16 words need at least 8 shared cells and 5 words need 2; a
        // shared cell counts once for each later answer that reaches it.
        assertTrue(crossings >= words.size() / 2);
    }

    @Test
    public void launchMakesSixteenWordEnglishBoard() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitBoard(16);
        assertEquals("eng", activity.getWordProvider().getLanguage());
    }

    @Test
    public void sizeItemMakesBoardFromSchema() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitBoard(16);
        activity.onNavigationItemSelected(activity.getMenu().findItem(R.id.size32));
        awaitBoard(32);
        assertEquals("32.cw", activity.getState().getFileName());
    }

    @Test
    public void sizeChosenWhileABoardIsMadeGivesThatSize() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onNavigationItemSelected(activity.getMenu().findItem(R.id.size8));
        // Size 4 is chosen before the size 8 board can finish, and the awaited board must have the
        // later choice's 4 slots.
        activity.onNavigationItemSelected(activity.getMenu().findItem(R.id.size4));
        awaitBoard(4);
    }

    @Test
    public void hardnessItemKeepsItsMatcherForTheNewBoard() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitBoard(16);
        activity.onNavigationItemSelected(activity.getMenu().findItem(R.id.startswith));
        awaitBoard(16);
        assertTrue(activity.getWordProvider().getMatcher() instanceof PrefixWordMatcher);
    }

    @Test
    public void generatorSwitchOffTakesTheBoardFromTheSchema() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitBoard(16);
        // Reaches the MaterialSwitch by position inside the switch_generator view, so any change
        // in that layout's nesting breaks this lookup.
        ViewGroup action = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.switch_generator)).getChildAt(1);
        ((MaterialSwitch) ((ViewGroup) action.getChildAt(0)).getChildAt(0)).setChecked(false);
        // With the generator off, the rows must equal the lines of the 16.cw schema asset exactly.
        String[] schema = new String(activity.getAssets().open("crosswords/16.cw").readAllBytes(), "UTF-8").split("\n");
        Settings vm = new ViewModelProvider(activity).get(Settings.class);
        for (int i = 0; i < 1200 && !Arrays.equals(schema, vm.getWords().getValue()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertArrayEquals(schema, vm.getWords().getValue());
        awaitBoard(16);
    }

    /** On a large screen, where the generator's first word needs eight letters. */
    @Test
    @Config(qualifiers = "large")
    public void everyLanguageFillsSixteenWordsAndItsLargestSizeFromItsOwnList() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitBoard(16);
        Settings vm = new ViewModelProvider(activity).get(Settings.class);
        for (String code : LookupTables.languageCodes) {
            // Selects the language through the drawer item that idByLabel gives for its code.
            activity.onNavigationItemSelected(activity.getMenu().findItem((Integer) LookupTables.idByLabel.get(code)));
            List<String> list = Arrays.asList(new String(activity.getAssets().open("languages/" + code + "/words.bin").readAllBytes(), "UTF-8").split("\n"));
            for (WordSlot w : awaitBoard(16)) {
                assertTrue(code + " " + w.getAnswer(), list.contains(w.getAnswer()));
            }
            // Codes listed in scriptCodes take schemas from crosswords/cjk, hide the 100 size and
            // go up to 64 slots; all other codes reach 100.
            boolean script = LookupTables.containsName(LookupTables.scriptCodes, code);
            assertEquals(script ? "crosswords/cjk" : "crosswords", vm.getAssetDir().getValue());
            assertEquals(!script, activity.getMenu().findItem(R.id.size100).isVisible());
            activity.onNavigationItemSelected(activity.getMenu().findItem(script ? R.id.size64 : R.id.size100));
            for (WordSlot w : awaitBoard(script ? 64 : 100)) {
                assertTrue(code + " " + w.getAnswer(), list.contains(w.getAnswer()));
            }
            // Returns to size 16 before the next language is chosen.
            activity.onNavigationItemSelected(activity.getMenu().findItem(R.id.size16));
            awaitBoard(16);
        }
    }

    /** Rotation reloads the autosave; the boards after it are filled again. */
    @Test
    public void boardChosenAfterRotationIsFilled() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        awaitBoard(16);
        controller.recreate();
        activity = controller.get();
        // Waits, about a minute at most, until the recreated activity has finished loading the
        // autosave, and only then chooses a size.
        for (int i = 0; i < 1200 && activity.getState().isLoading(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        activity.onNavigationItemSelected(activity.getMenu().findItem(R.id.size32));
        awaitBoard(32);
    }

    private static final String[] WORDS = {"cat", "car", "cot", "dog", "cap"};
    /**
     * Candidate indices into WORDS, covering all five words.
     */
    private static final short[] ALL = {0, 1, 2, 3, 4};

    /**
     * chosen and tried become one-element sets of short indices, or empty sets when null, matching
     * what findMatches takes; the list passed second starts empty.
     */
    private static List find(WordMatcher m, Map letters, Integer chosen, Integer tried, int limit) {
        return m.findMatches(letters, new ArrayList(), ALL,
                new HashSet(chosen == null ? Collections.emptySet() : Collections.singleton((short) (int) chosen)),
                new HashSet(tried == null ? Collections.emptySet() : Collections.singleton((short) (int) tried)),
                WORDS, limit);
    }

    @Test
    public void matchersKeepPinnedLettersAndSkipChosenAndTried() {
        Map letters = new HashMap();
        letters.put(0, 'c');
        letters.put(2, 't');
        for (WordMatcher m : new WordMatcher[]{new DefaultWordMatcher(), new PrefixWordMatcher(), new SuffixWordMatcher()}) {
            // Position 0 'c' and position 2 't' leave cat (0) and cot (2), because car ends in 'r'
            // and dog and cap fail a pinned letter; the results are compared as sets since order
            // may differ by matcher.
            assertEquals(new HashSet(Arrays.asList((short) 0, (short) 2)), new HashSet(find(m, letters, null, null, 10)));
            // Index 0 in the chosen set is skipped, and with 2 also tried nothing is left.
            assertEquals(Arrays.asList((short) 2), find(m, letters, 0, null, 10));
            assertEquals(Arrays.asList(), find(m, letters, 0, 2, 10));
        }
    }

    @Test
    public void matchersStopAtLimitFromTheirEnd() {
        Map letters = new HashMap();
        letters.put(0, 'c');
        // With only 'c' pinned, indices 0, 1, 2 and 4 match; the prefix matcher keeps the first
        // two from the front, the suffix matcher the first two from the back, and for the default
        // matcher only the count is checked.
        assertEquals(Arrays.asList((short) 0, (short) 1), find(new PrefixWordMatcher(), letters, null, null, 2));
        assertEquals(Arrays.asList((short) 4, (short) 2), find(new SuffixWordMatcher(), letters, null, null, 2));
        assertEquals(2, find(new DefaultWordMatcher(), letters, null, null, 2).size());
    }

    @Test
    public void matcherReadsIndicesAsUnsigned() {
        String[] words = new String[40001];
        words[40000] = "cat";
        // (short) 40000 is negative as a signed short, so the matcher must read it as unsigned to
        // reach words[40000]; the empty map pins nothing, so "cat" matches.
        assertEquals(Arrays.asList((short) 40000), new PrefixWordMatcher().findMatches(new HashMap(),
                new ArrayList(), new short[]{(short) 40000}, new HashSet(), new HashSet(), words, 5));
    }
}
