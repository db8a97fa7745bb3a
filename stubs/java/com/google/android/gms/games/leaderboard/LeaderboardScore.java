/* Stand-in for a Play Games leaderboard score (see Games). */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
    long getRawScore();
    String getScoreHolderDisplayName();
    Player getScoreHolder();
}
