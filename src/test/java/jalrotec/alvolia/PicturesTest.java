/*
 * Robolectric tests of the picture side of clues: a clue touch in hint mode shows the full picture
 * with its label and speaks the label, a second touch adds no speech and the hint button closes
 * the picture, a failed preview load ends, list thumbnails focus cells and are cleared when
 * offline, a language pick changes the speech locale, and an offline touch shows a snackbar. Each
 * test gets a fresh WorkManager, a set-up MainActivity, its Settings view model and the app's
 * TtsWorker. Each test starts only after the first clue thumbnail on the board has a drawable.
 * Waits sleep in real time while also advancing the main looper, so work on other threads has time
 * to finish and the results it posts to the main thread run.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.imageview.ShapeableImageView;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import alvolia.listeners.CellTouchListener;
import app.config.LookupTables;
import app.config.Settings;
import board.Cell;
import crossword.session.WordSlot;
import util.TtsWorker;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    private MainActivity activity;
    private Settings vm;
    /**
     * The application's speech worker; setup tells it the engine is ready, and the language test
     * polls its locale.
     */
    private TtsWorker worker;
    /** The clue image that each touch of a test goes to. */
    private View clue;

    /**
     * A class rule, so one image server rule wraps the whole class rather than each test.
     */
    @ClassRule
    public static final ImageServerRule IMAGES = new ImageServerRule();

    @Before
    public void launch() {
        // WorkManager outlives the application of an earlier test, so each test gets its own.
        AlvoliaApplication app = (AlvoliaApplication) RuntimeEnvironment.getApplication();
        Configuration config = app.getWorkManagerConfiguration();
        // Installed before the activity is built, so work the new activity enqueues goes to this
        // fresh instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        vm = new ViewModelProvider(activity).get(Settings.class);
        worker = ((AlvoliaApplication) activity.getApplication()).getWorker();
        // Makes the activity's locale available in Robolectric's TTS shadow, then reports a
        // successful engine start straight to the worker.
        ShadowTextToSpeech.addLanguageAvailability(activity.getLocale());
        worker.onInit(TextToSpeech.SUCCESS);
        // The assignment inside the condition leaves clue holding the view found on the poll that
        // succeeded; setup fails at the waitFor limit if no clue thumbnail loads.
        waitFor(() -> (clue = clueImage()) != null);
    }

    /**
     * Polls up to 600 times; each turn sleeps 50 ms of real time, letting other threads progress,
     * and advances the main looper clock by 50 ms, running posted and delayed tasks due in that
     * window. The limit is about 30 s, after which the final assertTrue fails; an interrupt is
     * swallowed and the loop goes on.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first pre-order search that returns the first view passing p, the root included, or
     * null; for a view that is not a ViewGroup the loop ends at once, so leaves are tested but not
     * descended.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    /** The first clue cell's image on the board, once its thumbnail has arrived. */
    private View clueImage() {
        // Matches only a ShapeableImageView whose parent is a LinearLayout directly inside a
        // GridLayout, and only once its drawable is set, so it returns null while thumbnails are
        // still loading.
        return find(activity.getWindow().getDecorView(), v -> v instanceof ShapeableImageView && v.getParent() instanceof LinearLayout
                && ((View) v.getParent()).getParent() instanceof GridLayout && ((ShapeableImageView) v).getDrawable() != null);
    }

    private void touchClue() {
        // A single ACTION_DOWN at (0, 0) with times 0 and no matching ACTION_UP, so the clue's
        // touch handling has to act on the down alone for these tests to pass.
        clue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Touches the clue, waits for the info image to show, then checks the picture-mode state: a
     * drawable is set, the next button is INVISIBLE rather than GONE, the hint button is anything
     * but VISIBLE, and the hint FAB is VISIBLE. Callers turn hint mode on first.
     */
    private void showPicture() {
        touchClue();
        waitFor(() -> activity.getInfoImage().getVisibility() == View.VISIBLE);
        assertNotNull(activity.getInfoImage().getDrawable());
        assertEquals(View.INVISIBLE, activity.getNextButton().getVisibility());
        assertNotEquals(View.VISIBLE, activity.getHintButton().getVisibility());
        assertEquals(View.VISIBLE, activity.getHintFab().getVisibility());
    }

    /**
     * The shown label must match, ignoring case, the answer of some slot in the view model, and
     * the last text given to the shadow TTS must be exactly that label.
     */
    @Test
    public void clueTouchInHintModeShowsPictureLabelAndSpeaksIt() {
        activity.setHintEnabled(true);
        showPicture();
        String label = activity.getInfoText().getText().toString();
        assertEquals(View.VISIBLE, activity.getInfoText().getVisibility());
        assertTrue(((List<WordSlot>) vm.getSlots().getValue()).stream().anyMatch(w -> label.equalsIgnoreCase(w.getAnswer())));
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(label, tts.getLastSpokenText());
    }

    /**
     * After a second touch on the showing picture, the shadow TTS must still hold exactly one
     * utterance. Clicking the hint FAB then makes the image and the FAB GONE and brings the next
     * button back to VISIBLE.
     */
    @Test
    public void touchAgainLoadsNothingAndCloseHidesPicture() {
        activity.setHintEnabled(true);
        showPicture();
        touchClue();
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(1, tts.getSpokenTextList().size());
        activity.getHintFab().performClick();
        assertEquals(View.GONE, activity.getInfoImage().getVisibility());
        assertEquals(View.GONE, activity.getHintFab().getVisibility());
        assertEquals(View.VISIBLE, activity.getNextButton().getVisibility());
    }

    /**
     * Drives ImagePreviewer directly with a name that has no picture. isShowing is already true
     * when showImage returns and must turn false once the load fails, and the progress bar must
     * end up GONE.
     */
    @Test
    public void missingPictureEndsTheLoad() {
        CellTouchListener.ImagePreviewer previewer = new CellTouchListener.ImagePreviewer(activity);
        previewer.showImage(false, "qqqq");
        assertTrue(previewer.isShowing());
        waitFor(() -> !previewer.isShowing());
        assertEquals(View.GONE, activity.getProgressBar().getVisibility());
    }

    /**
     * Takes row 1 of the first RecyclerView and finds its slot by adapter position. The first cell
     * is cells[getMaxLength()][getStart()] for a horizontal word and the transpose for a vertical
     * one: a horizontal slot with start 3 and getMaxLength 5 gives cells[5][3]. The click must
     * move focus onto that cell.
     */
    @Test
    public void touchingAListThumbnailFocusesTheWordsFirstCell() {
        RecyclerView list = (RecyclerView) find(activity.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        waitFor(() -> list.getChildCount() > 1 && ((ShapeableImageView) list.getChildAt(1)).getDrawable() != null);
        WordSlot w = ((List<WordSlot>) vm.getSlots().getValue()).get(list.getChildAdapterPosition(list.getChildAt(1)));
        Cell[][] cells = vm.getCells().getValue();
        Cell first = w.isHorizontal() ? cells[w.getMaxLength()][w.getStart()] : cells[w.getStart()][w.getMaxLength()];
        assertFalse(first.isFocused());
        list.getChildAt(1).performClick();
        assertTrue(first.isFocused());
    }

    /**
     * Once row 0 shows a thumbnail, the active network is removed and that row's holder is bound
     * by hand to position 1. The rebound row must have no drawable rather than keep row 0's
     * picture.
     */
    @Test
    public void rowBoundOfflineToAnotherWordDropsTheOldThumbnail() {
        RecyclerView list = (RecyclerView) find(activity.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        waitFor(() -> list.getChildCount() > 1 && ((ShapeableImageView) list.getChildAt(0)).getDrawable() != null);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().onBindViewHolder(row, 1);
        assertNull(((ShapeableImageView) row.itemView).getDrawable());
    }

    @Test
    public void languageChangeSetsSpeechLocale() {
        String code = activity.getSettingsStore().codeFor(activity.getLocale()).equals("deu") ? "fra" : "deu";
        Locale locale = activity.getSettingsStore().localeFor(code);
        activity.onNavigationItemSelected(activity.getMenu().findItem((Integer) LookupTables.idByLabel.get(code)));
        waitFor(() -> locale.equals(worker.getLocale()));
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(locale, tts.getCurrentLanguage());
    }

    @Test
    public void offlineClueTouchSaysNoInternet() {
        // The snackbar queue is emptied first so that an earlier snackbar is not the one read from
        // snackbar_text. The loop then advances looper time only, 250 ms per turn for up to 40
        // turns (10 s), with no real sleeps.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BoardTest.emptySnackbarQueue(activity);
        touchClue();
        String expected = activity.getString(R.string.toast_no_internet_download);
        boolean shown = false;
        for (int i = 0; i < 40 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            shown = text != null && expected.equals(text.getText().toString());
        }
        assertTrue(shown);
        // The no-internet path must not open the picture.
        assertNotEquals(View.VISIBLE, activity.getInfoImage().getVisibility());
    }
}
