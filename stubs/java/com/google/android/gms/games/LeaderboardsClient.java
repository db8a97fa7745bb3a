/* Stand-in for Play Games' leaderboards client (see Games). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.*;
import com.google.android.gms.tasks.*;

import java.util.Map;
import java.util.stream.Collectors;

public class LeaderboardsClient {

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;
        LeaderboardScores(LeaderboardScoreBuffer scores) { this.scores = scores; }
        public LeaderboardScoreBuffer getScores() { return scores; }
    }

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) { this.account = account; }

    public void submitScore(String id, long score) {
        Tasks.call(() -> Games.keep(id, new Games.Score(account.getId(), account.getDisplayName(), score, false)));
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return Tasks.call(() -> new Intent(Games.SCREEN + "LEADERBOARD").putExtra("leaderboardId", id));
    }

    public Task<Intent> getAllLeaderboardsIntent() { return Tasks.call(() -> new Intent(Games.SCREEN + "LEADERBOARDS")); }

    // Every score is an all-time one; any collection but the public one holds the player and friends.
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String id, int span, int collection, int maxResults) {
        // Higher scores always rank first here, whereas a Play Games leaderboard can be set to
        // rank lower scores first.
        return Tasks.call(() -> new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(
                Games.leaderboards.getOrDefault(id, Map.of()).values().stream()
                        .filter(s -> collection == LeaderboardVariant.COLLECTION_PUBLIC || s.friend() || s.playerId().equals(account.getId()))
                        .sorted((a, b) -> Long.compare(b.score(), a.score()))
                        .limit(maxResults).collect(Collectors.toList())))));
    }
}
