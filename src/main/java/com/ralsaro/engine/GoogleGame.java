package com.ralsaro.engine;

import android.app.Activity;
import android.content.Intent;

import java.util.Vector;

// Skeleton until its issue fills it.
public class GoogleGame {
    public static class FriendScore {
        public int score;
        public String name;
        public boolean isMe;
    }
    public GoogleGame(Activity activity, EngineActivity.IdPair[] leaderboardIds, EngineActivity.IdPair[] achievementIds) {}
    public void login() {}
    public void showLeaderboard(String id) {}
    public void reportScore(long score, String id) {}
    public void showAchievements() {}
    public void showOverlay() {}
    public void reportAchievement(String id, double percentComplete) {}
    public void requestGCFriends() {}
    public void updateGCByLeaderboard(String id, boolean isFriendOnly) {}
    public void startDownloadBuddyScores(String id) {}
    public Vector<FriendScore> getFriendScores(String id) { return null; }
    public void cloudSync() {}
    public void cloudSetValue(String key, String value) {}
    public String cloudGetValue(String key) { return ""; }
    public void onStart(Activity activity) {}
    public void onPause() {}
    public void onResume() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onActivtityResult(int requestCode, int responseCode, Intent intent) {}
}
