/* Stand-in for Play Games' leaderboards client (see Games). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeaderboardsClient {

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() { return scores; }
    }

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void submitScore(final String leaderboardId, final long score) {
        Games.later(() -> {
            Games.keep(leaderboardId, new Games.Score(account.getId(), account.getDisplayName(), score, false));
            return null;
        });
    }

    public Task<Intent> getLeaderboardIntent(final String leaderboardId) {
        return Games.later(() -> new Intent(Games.SCREEN + "LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Games.later(() -> new Intent(Games.SCREEN + "LEADERBOARDS"));
    }

    // Every score is an all-time one; any collection but the public one holds the player and friends.
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(final String leaderboardId, int span,
            final int leaderboardCollection, final int maxResults) {
        return Games.later(() -> {
            List<LeaderboardScore> top = new ArrayList<>();
            for (Games.Score s : Games.leaderboards.getOrDefault(leaderboardId, new HashMap<>()).values())
                if (leaderboardCollection == LeaderboardVariant.COLLECTION_PUBLIC || s.friend || s.playerId.equals(account.getId()))
                    top.add(s);
            top.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
            List<LeaderboardScore> shown = new ArrayList<>(top.subList(0, Math.min(maxResults, top.size())));
            return new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(shown)));
        });
    }
}
