/*
 * Connects the game to Google Play Games for sign-in state and a leaderboard of elapsed time.
 * `checkAuthentication` creates the sign-in client. When its async check finishes, it records the
 * result and either obtains a leaderboards client or drops it and asks the activity to refresh.
 * `submitScore` posts the host's elapsed time to the stars leaderboard, using a fresh client when
 * none is held, and then opens the leaderboard screen. The snackbar's Login action calls `signIn`,
 * which does nothing until `checkAuthentication` has created the client.
 */
package app.alvolia.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;

public class PlayGamesHelper {
    public interface SignInHost {
        public long getElapsedTime();

        public MainActivity getActivity();
    }

    /**
     * Written by the authentication callback and read by `submitScore`; it is null before a
     * successful check or after a failed one.
     */
    private volatile LeaderboardsClient leaderboardsClient;

    private final SignInHost host;
    /**
     * Changes only when an authentication check completes, so `signInIfNeeded` keeps rechecking
     * until one succeeds.
     */
    private boolean authenticated = false;
    private GamesSignInClient signInClient = null;

    public PlayGamesHelper(MainActivity activity) {
        this.host = activity;
    }

    private void signIn() {
        try {
            if (null != signInClient) {
                signInClient.signIn();
            }
        } catch (Throwable ignored) {

        }
    }

    private void connectLeaderboards() {
        leaderboardsClient = PlayGames.getLeaderboardsClient(host.getActivity());
    }

    private void clearLeaderboards() {
        leaderboardsClient = null;
    }

    private void showLeaderboard() {
        PlayGames.getLeaderboardsClient(host.getActivity()).getLeaderboardIntent(host.getActivity().getString(R.string.leaderboard_stars))
                .addOnSuccessListener(intent -> {
                    try {
                        host.getActivity().startActivityForResult(intent, 9004);
                    } catch (Exception ignored) {
                    }
                });
    }

    public void checkAuthentication() {
        try {
            signInClient = PlayGames.getGamesSignInClient(host.getActivity());
            signInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                // A failed task counts as not authenticated, and `getResult` is called only on
                // success.
                boolean isAuthenticated = isAuthenticatedTask.isSuccessful() &&
                        isAuthenticatedTask.getResult().isAuthenticated();
                authenticated = isAuthenticated;
                if (isAuthenticated) {
                    connectLeaderboards();
                } else {
                    clearLeaderboards();
                    host.getActivity().setNeedsRefresh(true);
                }
            });
        } catch (Throwable ignored) {

        }
    }

    public boolean isSignedIn() {
        return authenticated;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void showLoginSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction("Login", v -> signIn())
                .show();
    }

    public void signInIfNeeded() {
        if (!isSignedIn())
            checkAuthentication();
    }

    public void submitScore() {
        if (null != leaderboardsClient)
            leaderboardsClient.submitScore(host.getActivity().getString(R.string.leaderboard_stars),
                    host.getElapsedTime());
        else
            PlayGames.getLeaderboardsClient(host.getActivity()).submitScore(host.getActivity().getString(R.string.leaderboard_stars),
                    host.getElapsedTime());
        showLeaderboard();
    }
}
