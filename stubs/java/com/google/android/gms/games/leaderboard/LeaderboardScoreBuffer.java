/* Stand-in for Play Games' loaded scores (see Games). */
package com.google.android.gms.games.leaderboard;

import java.util.List;

public final class LeaderboardScoreBuffer {
    private final List<? extends LeaderboardScore> scores;
    public LeaderboardScoreBuffer(List<? extends LeaderboardScore> scores) { this.scores = scores; }
    public int getCount() { return scores.size(); }
    public LeaderboardScore get(int position) { return scores.get(position); }
    /**
     * Clears the very list passed in, which is kept uncopied.
     */
    public void release() { scores.clear(); }
}
