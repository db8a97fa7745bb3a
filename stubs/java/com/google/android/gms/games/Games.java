/*
 * Stand-in for Google Play Games services (a sign-in and game service, not part of this project):
 * only the client API members GoogleGame calls; GoogleSignIn signs in its one local player. Like the
 * service's servers, it keeps in static fields for the life of the process each player's best score
 * on each leaderboard (all time), the unlocked achievements and the saved games, so a second client
 * finds them. Screens are returned as intents, answers as Tasks completed on the main thread. Tests
 * add other players' scores, friends of the local player or not, with addScore, and start afresh
 * with reset().
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public final class Games {

    static final String SCREEN = "com.google.android.gms.games.";

    // leaderboard id -> player id -> best score
    static final Map<String, Map<String, Score>> leaderboards = new HashMap<>();
    public static final Set<String> unlocked = new HashSet<>();
    static final Map<String, byte[]> savedGames = new HashMap<>();

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    static void keep(String leaderboardId, Score score) {
        Map<String, Score> board = leaderboards.computeIfAbsent(leaderboardId, k -> new HashMap<>());
        Score best = board.get(score.playerId);
        if (best == null || best.score < score.score) board.put(score.playerId, score);
    }

    // Test hook: another player's score, that player known by name.
    public static void addScore(String leaderboardId, String name, long score, boolean friend) {
        keep(leaderboardId, new Score(name, name, score, friend));
    }

    // Test hook: forgets every score, achievement and saved game, and the player who signed in.
    public static void reset() {
        leaderboards.clear();
        unlocked.clear();
        savedGames.clear();
        GoogleSignIn.forget();
    }

    // Answers on the main thread, as the service does.
    static <T> Task<T> later(final Callable<T> job) {
        final TaskCompletionSource<T> answer = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.setResult(job.call());
            } catch (Exception e) {
                answer.setException(e);
            }
        });
        return answer.getTask();
    }

    // A kept score, with its holder.
    static final class Score implements LeaderboardScore, Player {

        final String playerId;
        final String name;
        final long score;
        final boolean friend;

        Score(String playerId, String name, long score, boolean friend) {
            this.playerId = playerId;
            this.name = name;
            this.score = score;
            this.friend = friend;
        }

        public long getRawScore() { return score; }

        public String getScoreHolderDisplayName() { return name; }

        public Player getScoreHolder() { return this; }

        public String getPlayerId() { return playerId; }
    }

    // An opened saved game: its contents are a copy until committed.
    static final class SavedGame implements Snapshot, SnapshotContents, SnapshotMetadata {

        final String name;
        byte[] data;

        SavedGame(String name, byte[] data) {
            this.name = name;
            this.data = data.clone();
        }

        public SnapshotContents getSnapshotContents() { return this; }

        public byte[] readFully() { return data.clone(); }

        public boolean writeBytes(byte[] content) {
            data = content.clone();
            return true;
        }
    }
}
