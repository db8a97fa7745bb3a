/*
 * Signs the player in and then serves the game's leaderboards, achievements and cloud values.
 * login opens the sign-in screen and onStart tries a silent sign-in; both results go through
 * signIn. signIn stores the account and player id only once the player id has been fetched, and
 * then calls PlayerAuthorized. Later calls pass through ready, which checks the game's feature set
 * and the stored account. Game names become service ids through a linear search of the IdPair
 * tables. Leaderboard loads fill a per-name score cache that getFriendScores reads, and cloudSync
 * merges two Properties sets into the saved game.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import com.ralsaro.engine.EngineActivity.GameFeatures;
import com.ralsaro.engine.EngineActivity.IdPair;

/**
 * Game services on Google Play Games: sign-in, leaderboards, achievements, and the cloud values
 * kept in one saved game. The engine names things by the game's names (mb_...), which the IdPair
 * tables map to the service's ids. Calls made while no player is signed in only log.
 */
public class GoogleGame {

    public static final String TAG = "[DEBUG][GoogleGame]";
    /**
     * Request codes for startActivityForResult; only RC_SIGN_IN results are acted on.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_SCREEN = 9002;
    private static final int MAX_SCORES = 25;   // the most one load returns
    /**
     * Name of the single saved game that holds every cloud value.
     */
    private static final String SAVED_GAME = "cloud";

    /**
     * One row of a loaded leaderboard: the raw score cut to int, the holder's display name, and
     * whether the row belongs to the signed-in player.
     */
    public static class FriendScore {
        public int score;
        public String name;
        public boolean isMe;
    }

    private Activity mActivity;
    private IdPair[] mLeaderboardIds;
    private IdPair[] mAchievementIds;
    private GoogleSignInClient mSignInClient;
    /**
     * volatile so an account set in a task callback is seen by calls on any thread; null until a
     * sign-in completes.
     */
    private volatile GoogleSignInAccount mAccount;
    private String mPlayerId;

    // game's leaderboard name -> last list loaded for it
    private final Hashtable<String, Vector<FriendScore>> mFriendScores = new Hashtable<>();
    // values read from the saved game plus those set since; those set since the last sync
    private final Properties mCloudValues = new Properties();
    private final Properties mCloudChanges = new Properties();

    public GoogleGame(Activity activity, IdPair[] leaderboardIds, IdPair[] achievementIds) {
        mActivity = activity;
        mLeaderboardIds = leaderboardIds;
        mAchievementIds = achievementIds;
        mSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    public void login() {
        mActivity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    // The sign-in screen's answer.
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Other request codes, including RC_SCREEN from the service screens, are ignored.
        if (requestCode == RC_SIGN_IN) signIn(GoogleSignIn.getSignedInAccountFromIntent(intent));
    }

    public void onStart(Activity activity) {
        // Each start retries quietly, so a player who signed in before is signed in again without
        // a screen.
        signIn(mSignInClient.silentSignIn());
    }

    private void signIn(Task<GoogleSignInAccount> task) {
        task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> result) {
                // A failed or cancelled sign-in leaves mAccount as it was, and the engine is not
                // told.
                if (!result.isSuccessful()) {
                    Log.d(TAG, "Not signed in: " + result.getException());
                    return;
                }
                final GoogleSignInAccount account = result.getResult();
                Games.getPlayersClient(mActivity, account).getCurrentPlayerId().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String playerId) {
                        Log.d(TAG, "Signed in: " + playerId);
                        mPlayerId = playerId;
                        // Set only after the player id arrives, so ready passes only once
                        // mPlayerId is known; if fetching the id fails, nothing is stored.
                        mAccount = account;
                        EngineActivity.PlayerAuthorized();
                    }
                });
            }
        });
    }

    /**
     * Returns false, after logging why, when the feature is off in sGameFeatures or no account is
     * stored; every public call that uses it then does nothing.
     */
    private boolean ready(GameFeatures feature) {
        if (!EngineActivity.sGameFeatures.contains(feature)) {
            Log.d(TAG, feature + " off");
            return false;
        }
        if (mAccount == null) {
            Log.d(TAG, "No player signed in");
            return false;
        }
        return true;
    }

    /**
     * Linear search by the game's name in which the first match wins; an unknown name logs and
     * returns null, and callers treat that as nothing to do.
     */
    private static String apiId(IdPair[] ids, String name) {
        for (IdPair id : ids)
            if (id.gameId.equals(name)) return id.apiId;
        Log.d(TAG, "Unknown name: " + name);
        return null;
    }

    private String leaderboardId(String name) {
        // null both when leaderboards are unavailable and when the name is unknown, so callers
        // need a single check.
        return ready(GameFeatures.Leaderboards) ? apiId(mLeaderboardIds, name) : null;
    }

    private LeaderboardsClient leaderboards() {
        return Games.getLeaderboardsClient(mActivity, mAccount);
    }

    /**
     * Only a successful intent request opens the screen; a failure is dropped without a log.
     */
    private void showScreen(Task<Intent> screen) {
        screen.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                mActivity.startActivityForResult(intent, RC_SCREEN);
            }
        });
    }

    public void showLeaderboard(String id) {
        String leaderboard = leaderboardId(id);
        if (leaderboard != null) showScreen(leaderboards().getLeaderboardIntent(leaderboard));
    }

    public void reportScore(long score, String id) {
        String leaderboard = leaderboardId(id);
        // Submitted without waiting for or checking a result.
        if (leaderboard != null) leaderboards().submitScore(leaderboard, score);
    }

    public void showAchievements() {
        if (ready(GameFeatures.Achievements))
            showScreen(Games.getAchievementsClient(mActivity, mAccount).getAchievementsIntent());
    }

    // All leaderboards.
    public void showOverlay() {
        if (ready(GameFeatures.Leaderboards)) showScreen(leaderboards().getAllLeaderboardsIntent());
    }

    // Unlocks at 100 percent; the service keeps no partial progress here.
    public void reportAchievement(String id, double percentComplete) {
        String achievement = ready(GameFeatures.Achievements) ? apiId(mAchievementIds, id) : null;
        // Example: 99.9 does nothing and 100 or more unlocks; an unknown name also does nothing.
        if (achievement != null && percentComplete >= 100)
            Games.getAchievementsClient(mActivity, mAccount).unlock(achievement);
    }

    public void requestGCFriends() {
        // Starts one friends-only load per known leaderboard; the results land in mFriendScores
        // later.
        for (IdPair id : mLeaderboardIds) startDownloadBuddyScores(id.gameId);
    }

    public void updateGCByLeaderboard(final String id, boolean isFriendOnly) {
        String leaderboard = leaderboardId(id);
        if (leaderboard == null) return;
        // isFriendOnly picks friends or everyone; the load is always all-time, top scores, at most
        // MAX_SCORES rows.
        int collection = isFriendOnly ? LeaderboardVariant.COLLECTION_FRIENDS : LeaderboardVariant.COLLECTION_PUBLIC;
        leaderboards().loadTopScores(leaderboard, LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, MAX_SCORES)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                LeaderboardScoreBuffer buffer = data.get().getScores();
                Vector<FriendScore> scores = new Vector<>();
                for (int i = 0; i < buffer.getCount(); i++) {
                    LeaderboardScore s = buffer.get(i);
                    FriendScore score = new FriendScore();
                    // getRawScore is a long, and the cast keeps its low 32 bits.
                    score.score = (int) s.getRawScore();
                    score.name = s.getScoreHolderDisplayName();
                    // Compared with the id stored at sign-in to flag the player's own row.
                    score.isMe = s.getScoreHolder().getPlayerId().equals(mPlayerId);
                    scores.add(score);
                }
                // Released once the rows are copied into FriendScore objects, so only the copies
                // outlive this callback.
                buffer.release();
                // Keyed by the game's name, not the service id; each load replaces the earlier
                // list for that name.
                mFriendScores.put(id, scores);
            }
        });
    }

    public void startDownloadBuddyScores(String id) {
        updateGCByLeaderboard(id, true);
    }

    public Vector<FriendScore> getFriendScores(String id) {
        // null until a load for that name has succeeded.
        return mFriendScores.get(id);
    }

    // Writes the values set since the last sync to the saved game and reads back all it holds.
    public void cloudSync() {
        if (!ready(GameFeatures.Sync)) return;
        final SnapshotsClient snapshots = Games.getSnapshotsClient(mActivity, mAccount);
        // true creates the saved game when it is absent; conflicts are resolved by keeping the
        // most recently modified version.
        snapshots.open(SAVED_GAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                Snapshot snapshot = result.getData();
                // getData is null when a conflict comes back instead of data; the sync is dropped
                // and the queued changes wait for the next one.
                if (snapshot == null) {
                    Log.d(TAG, "Saved game in conflict");
                    return;
                }
                try {
                    merge(snapshot);
                    // Committed only after merge succeeds, with the metadata left unchanged.
                    snapshots.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
                } catch (IOException e) {
                    // merge clears mCloudChanges only as its last step, so after a read or write
                    // failure the changes stay queued for the next sync.
                    Log.d(TAG, "Saved game unreadable: " + e);
                }
            }
        });
    }

    /**
     * Loads the saved Properties, lays local changes over them so local wins per key, writes the
     * result back and mirrors it into mCloudValues. Example: saved a=1,b=2 plus changed b=5 gives
     * a=1,b=5 both in the saved game and locally. It is synchronized with cloudSetValue so a value
     * set mid-merge is not cleared unsent.
     */
    private synchronized void merge(Snapshot snapshot) throws IOException {
        Properties saved = new Properties();
        saved.load(new ByteArrayInputStream(snapshot.getSnapshotContents().readFully()));
        saved.putAll(mCloudChanges);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        saved.store(out, null);
        snapshot.getSnapshotContents().writeBytes(out.toByteArray());
        mCloudValues.putAll(saved);
        mCloudChanges.clear();
    }

    public synchronized void cloudSetValue(String key, String value) {
        // Ignored while sync is off or no one is signed in; otherwise cloudGetValue sees the value
        // at once and the next cloudSync sends it.
        if (!ready(GameFeatures.Sync)) return;
        mCloudValues.setProperty(key, value);
        mCloudChanges.setProperty(key, value);
    }

    public String cloudGetValue(String key) {
        // An empty string for a missing key or while sync is off; unlike cloudSetValue, this does
        // not require a signed-in player.
        return EngineActivity.sGameFeatures.contains(GameFeatures.Sync) ? mCloudValues.getProperty(key, "") : "";
    }

    /**
     * These lifecycle events need nothing here.
     */
    public void onPause() {}

    public void onResume() {}

    public void onStop() {}

    public void onDestroy() {}
}
