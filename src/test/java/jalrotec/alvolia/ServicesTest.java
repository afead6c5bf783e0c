/*
 * Robolectric tests of the app's links to outside services, run against this build's Play services
 * classes. The banner AdView must end up in the ad bar, the privacy drawer item must open the
 * privacy options form, and checking a fully typed board must submit the elapsed time to the stars
 * leaderboard. Each test gets a fresh WorkManager and a set-up activity whose controller is kept
 * for lifecycle steps. The checks read what those classes expose: the UserMessagingPlatform log
 * tag and the scores extra of the leaderboard Intent.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.PlayGames;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.config.Settings;
import board.Cell;
import crossword.session.WordSlot;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Kept so a test can pause and resume the activity after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Up to 1200 turns of a 50 ms real sleep followed by a main looper idle, about 60 s in all.
     * Unlike idleFor, idle() does not advance the clock, so only tasks already due run. Interrupts
     * propagate to the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void launch() {
        // WorkManager outlives the application of an earlier test, so each test gets its own.
        Configuration config = ((AlvoliaApplication) RuntimeEnvironment.getApplication()).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void adViewSitsInTheAdBarOnceConsentIsGranted() throws Exception {
        ViewGroup adBar = activity.findViewById(R.id.ad_bar);
        // The AdView must be the ad bar's last child; other views may come before it.
        await(() -> adBar.getChildCount() > 0 && adBar.getChildAt(adBar.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void privacyItemOpensThePrivacyForm() throws Exception {
        Menu menu = activity.getMenu();
        // Waits until the privacy item is visible before performing its action.
        // UserMessagingPlatform.showPrivacyOptionsForm logs the matched message under that tag,
        // which ShadowLog captures.
        await(() -> menu.findItem(R.id.privacy).isVisible());
        menu.performIdentifierAction(R.id.privacy, 0);
        assertTrue(ShadowLog.getLogsForTag("UserMessagingPlatform").stream()
                .anyMatch(log -> log.msg.equals("privacy options form")));
    }

    @Test
    public void checkOfAFilledBoardSubmitsTheTimePerWord() throws Exception {
        // Sign-in is a static flag in GamesSignInClient, so signing in on this fresh client signs
        // the whole process in. The pause and resume then run the activity's onResume with sign-in
        // already done.
        PlayGames.getGamesSignInClient(activity).signIn();
        controller.pause().resume();
        Settings vm = new ViewModelProvider(activity).get(Settings.class);
        // Waits until slots exist, the first slot has an answer and the cell grid is set, so the
        // grid can be filled.
        await(() -> vm.getSlots().getValue() != null && !vm.getSlots().getValue().isEmpty()
                && ((WordSlot) vm.getSlots().getValue().get(0)).getAnswer() != null && vm.getCells().getValue() != null);
        Cell[][] cells = vm.getCells().getValue();
        for (WordSlot w : (List<WordSlot>) vm.getSlots().getValue()) {
            for (int k = 0; k < w.getAnswer().length(); k++) {
                // Cell k of a word steps on from its start, with getMaxLength as the fixed row or
                // column: a vertical slot with start 2 and getMaxLength 4 fills cells[2][4],
                // cells[3][4] and so on.
                Cell c = w.isHorizontal() ? cells[w.getMaxLength()][w.getStart() + k] : cells[w.getStart() + k][w.getMaxLength()];
                // Answers must be lowercase a to z. Letter key codes are consecutive, so 'c' gives
                // KEYCODE_A + 2, which is KEYCODE_C.
                int code = KeyEvent.KEYCODE_A + w.getAnswer().charAt(k) - 'a';
                // A down and an up for each letter, as a real key press sends.
                c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        }
        // The next button runs the check; idle lets the main-thread work it posts finish before
        // scores are read.
        activity.findViewById(R.id.fab_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // LeaderboardsClient keeps scores in a static map, so a new client sees what the activity
        // submitted. getResult returns at once because the Task is already complete.
        List<Long> scores = (List<Long>) PlayGames.getLeaderboardsClient(activity)
                .getLeaderboardIntent(activity.getString(R.string.leaderboard_stars)).getResult()
                .getSerializableExtra("scores");
        // The exact elapsed time, not a value derived from it, must be among the submitted scores.
        assertTrue(activity.getElapsedTime() >= 0 && scores.contains(activity.getElapsedTime()));
    }
}
