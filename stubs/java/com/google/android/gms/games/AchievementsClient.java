/* Stand-in for Play Games' achievements client (see Games). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.*;

public class AchievementsClient {
    public void unlock(String id) { Tasks.call(() -> Games.unlocked.add(id)); }
    public Task<Intent> getAchievementsIntent() { return Tasks.call(() -> new Intent(Games.SCREEN + "ACHIEVEMENTS")); }
}
