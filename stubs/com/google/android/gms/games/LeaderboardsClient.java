// Stand-in for Play Games Services' LeaderboardsClient (not served here): keeps every submitted
// score per board; a board's Intent carries its id and its scores.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, ArrayList<Long>> scores = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        synchronized (scores) {
            // Kept in memory for the process, whereas the real client uploads it.
            scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        synchronized (scores) {
            return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboardId", leaderboardId)
                    .putExtra("scores", new ArrayList<>(scores.getOrDefault(leaderboardId, new ArrayList<>()))));
        }
    }
}
