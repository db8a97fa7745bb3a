/*
 * Stand-in for Google Play Games services (not part of this project): only what GoogleGame calls.
 * Like the servers, it keeps for the life of the process each player's best score per leaderboard
 * (all time), the unlocked achievements and the saved games, so a second client finds them. Screens
 * come as intents, answers as Tasks run on the main thread (Tasks.call). Tests add other players'
 * scores, friends or not, with addScore, and start afresh with reset().
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.*;

import java.util.*;

public final class Games {

    static final String SCREEN = "com.google.android.gms.games.";

    // leaderboard id -> player id -> best score
    static final Map<String, Map<String, Score>> leaderboards = new HashMap<>();
    public static final Set<String> unlocked = new HashSet<>();
    static final Map<String, byte[]> savedGames = new HashMap<>();

    public static LeaderboardsClient getLeaderboardsClient(Activity a, GoogleSignInAccount g) { return new LeaderboardsClient(g); }

    public static AchievementsClient getAchievementsClient(Activity a, GoogleSignInAccount g) { return new AchievementsClient(); }

    public static SnapshotsClient getSnapshotsClient(Activity a, GoogleSignInAccount g) { return new SnapshotsClient(); }

    public static PlayersClient getPlayersClient(Activity a, GoogleSignInAccount g) { return new PlayersClient(g); }

    static Score keep(String id, Score score) {
        return leaderboards.computeIfAbsent(id, k -> new HashMap<>()).merge(score.playerId, score, (a, b) -> a.score < b.score ? b : a);
    }

    // Test hook: another player's score, that player known by name.
    public static void addScore(String id, String name, long score, boolean friend) {
        keep(id, new Score(name, name, score, friend));
    }

    // Test hook: forgets every score, achievement and saved game, and the player who signed in.
    public static void reset() {
        leaderboards.clear();
        unlocked.clear();
        savedGames.clear();
        GoogleSignIn.forget();
    }

    // A kept score, with its holder.
    record Score(String playerId, String name, long score, boolean friend) implements LeaderboardScore, Player {
        public long getRawScore() { return score; }
        public String getScoreHolderDisplayName() { return name; }
        public Player getScoreHolder() { return this; }
        public String getPlayerId() { return playerId; }
    }

    // An opened saved game: its contents are a copy until committed.
    static final class SavedGame implements Snapshot, SnapshotContents {
        final String name;
        byte[] data;
        SavedGame(String name, byte[] data) { this.name = name; this.data = data.clone(); }
        public SnapshotContents getSnapshotContents() { return this; }
        public byte[] readFully() { return data.clone(); }
        public boolean writeBytes(byte[] content) { data = content.clone(); return true; }
    }
}
