/* Stand-in for Play Games' achievements client (see Games). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {

    AchievementsClient() {}

    public void unlock(final String id) {
        Games.later(() -> Games.unlocked.add(id));
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.later(() -> new Intent(Games.SCREEN + "ACHIEVEMENTS"));
    }
}
