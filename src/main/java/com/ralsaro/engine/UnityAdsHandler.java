/*
 * Wraps the Unity Ads SDK for one activity, keeping an interstitial and a rewarded video loaded
 * and reporting results to native code. Each ad kind has a loading flag, a loaded flag and a try
 * counter: cache methods start a load only when neither flag is set, and the Imp methods retry a
 * failed load every mReloadTimer ms through a Handler, up to five loads in all. Availability
 * checks start a load when none is running. Showing clears the loaded flag, starts the next load
 * and reports the outcome through AdFinished. onDestroy cancels pending retries.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsHandler {

    public static final String TAG = "[DEBUG][Unity]";
    private Activity mActivity;

    /**
     * Read only when initialisation completes, so the value given to the constructor is what gets
     * applied then.
     */
    private boolean Consent;

    private String InterstitialId = null;
    private String RewardedVideoId = null;
    private String BannerId = null;

    /**
     * True from the start of a load series until a load succeeds or the fifth load fails.
     */
    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;

    private boolean awarded;

    /**
     * True from a successful load until that ad has been shown or has failed to show.
     */
    private boolean hasInterstitial;
    private boolean hasRewardedVideo;

    private Handler loadingInterstitialHandler;
    private Handler loadingRewardedVideoHandler;

    /**
     * Counts the loads in the current series; cacheInterstitial and cacheRewardedVideo reset it
     * when they start a new one.
     */
    private int interstitialCacheTries  = 0;
    private int rewardedVideoCacheTries = 0;

    /**
     * With five loads and a 3000 ms delay, the last retry is posted 12000 ms plus load times after
     * the first attempt.
     */
    private int  mReloadTimer    = 3000;   // retry delay in ms

    public UnityAdsHandler(Activity activity, String GameId, String InterstitialId, String RewardedVideoId, String BannerId, boolean Consent){

        mActivity     = activity;

        this.InterstitialId  = InterstitialId;
        this.RewardedVideoId = RewardedVideoId;
        this.BannerId        = BannerId;
        this.Consent = Consent;

        // On success, native code is told, consent metadata is applied and both placements start
        // loading. On failure the error is only logged and nothing loads.
        UnityAds.initialize(activity, GameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d(TAG, "Initialization Complete");
                initializeDone();
                updateConsentStatus(UnityAdsHandler.this.Consent);
                cacheInterstitial();
                cacheRewardedVideo();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.d(TAG, "Initialization Failed: " + message);
            }
        });
    }

    public static native void initializeDone();

    public boolean isInitialized() { return UnityAds.isInitialized(); }

    public boolean isInterstitialAvailable(){
        // An empty id turns the placement off: it is never loaded or shown.
        if ( InterstitialId.isEmpty() ) {
            Log.d(TAG, "InterstitialId is EMPTY");
            return false;
        } else if ( hasInterstitial ) {
            return true;
        } else if ( !loadingInterstitial ) {
            // Nothing loaded and nothing loading, for example after five failures, so a new series
            // starts, though this call still returns false.
            cacheInterstitial();
        }

        Log.d(TAG, "Interstitial is NOT ready");
        return false;
    }

    public void cacheInterstitial(){
        if ( InterstitialId.isEmpty() ){
            return;
        }

        // Already loaded: only the loading state and counter are reset, and no new load starts.
        if ( hasInterstitial ){
            Log.d(TAG, "Interstitial is cached");
            loadingInterstitial = false;
            hasInterstitial = true;
            interstitialCacheTries = 0;
            return;
        }

        if ( loadingInterstitial ) {
            return;
        }

        // Setting the flag before loading keeps a second call from starting a parallel series.
        loadingInterstitial = true;
        interstitialCacheTries = 0;
        cacheInterstitialImp();
    }

    /**
     * Called both to start a series and from each retry, and it never resets the counter, so
     * retries count up towards the limit.
     */
    public void cacheInterstitialImp(){
        loadingInterstitial = true;

        interstitialCacheTries++;
        Log.d(TAG, "Load Interstitial");
        UnityAds.load(InterstitialId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d(TAG, "Interstitial is cached");
                loadingInterstitial = false;
                hasInterstitial = true;
            }
            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.d(TAG, "Failed to load Interstitial");
                // The counter is raised before each load: the first failure sees 1 and schedules a
                // retry, and the fifth sees 5 and stops.
                if (interstitialCacheTries < 5) {
                    Log.d(TAG, "Try to cache Interstitial again in " + mReloadTimer + "ms. Tries: "+interstitialCacheTries);
                    // The Handler is kept in a field so onDestroy can cancel a retry that is still
                    // waiting.
                    loadingInterstitialHandler = new Handler();
                    loadingInterstitialHandler.postDelayed(new Runnable() {
                        public void run() {
                            Log.d(TAG, "Try to cache Interstitial again");
                            cacheInterstitialImp();
                        }
                    }, mReloadTimer);
                } else {
                    Log.d(TAG, "loadingInterstitial is reset");
                    // Clearing the flag lets the next availability check or cache call start a
                    // fresh series of five tries.
                    loadingInterstitial = false;
                }
            }
        });
    }

    public void showInterstitial(){
        if (isInterstitialAvailable()){
            awarded = false;
            UnityAds.show(mActivity, InterstitialId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    Log.d(TAG, "Failed to show ad for " + placementId + " with error: [" + error + "] " + message);
                    // The failed ad is dropped and a new one loaded, so a later show does not try
                    // the same ad again.
                    hasInterstitial = false;
                    cacheInterstitial();
                    AdFinished(false);
                }
                @Override
                public void onUnityAdsShowStart(String placementId) {
                    Log.v(TAG, "onUnityAdsShowStart: " + placementId);
                }
                @Override
                public void onUnityAdsShowClick(String placementId) {
                    Log.v(TAG, "onUnityAdsShowClick: " + placementId);
                }
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.d(TAG, "The ad was shown.");
                    hasInterstitial = false;
                    cacheInterstitial();
                    // An interstitial never counts as a reward, whatever its completion state.
                    AdFinished(false);
                }
            });
        }
    }

    public boolean isRewardedVideoAvailable(){
        if ( RewardedVideoId.isEmpty() ) {
            return false;
        } else if ( hasRewardedVideo ) {
            return true;
        } else if ( !loadingRewardedVideo ) {
            // Like the interstitial check, this starts a load when none is running but still
            // answers false for now.
            cacheRewardedVideo();
        }
        return false;
    }

    public void cacheRewardedVideo(){
        if ( RewardedVideoId.isEmpty() ){
            return;
        }

        if ( hasRewardedVideo ){
            Log.d(TAG, "RewardedAd is cached");
            loadingRewardedVideo = false;
            hasRewardedVideo = true;
            rewardedVideoCacheTries = 0;
            return;
        }

        if ( loadingRewardedVideo ) {
            return;
        }

        loadingRewardedVideo = true;
        rewardedVideoCacheTries = 0;
        // The counter was reset just above, so this series gets a full five loads.
        cacheRewardedVideoImp();
    }

    public void cacheRewardedVideoImp(){
        loadingRewardedVideo = true;

        rewardedVideoCacheTries++;
        Log.d(TAG, "Load RewardedVideo");
        UnityAds.load(RewardedVideoId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d(TAG, "RewardVideo is cached");
                loadingRewardedVideo = false;
                hasRewardedVideo = true;
            }
            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.d(TAG, "Loading RewardVideo is failed");
                if (rewardedVideoCacheTries < 5) {
                    Log.d(TAG, "Try to cache RewardedVideo again by " + mReloadTimer + "ms. Tries: "+rewardedVideoCacheTries);
                    loadingRewardedVideoHandler = new Handler();
                    loadingRewardedVideoHandler.postDelayed(new Runnable() {
                        public void run() {
                            Log.d(TAG, "Try to cache RewardedVideo again");
                            cacheRewardedVideoImp();
                        }
                    }, mReloadTimer);
                } else {
                    Log.d(TAG, "loadingRewardedVideo is reset");
                    // Clearing the flag lets a later availability check start a new series.
                    loadingRewardedVideo = false;
                }
            }
        });
    }

    public void showRewardedVideo(){
        if (isRewardedVideoAvailable()){
            awarded = false;
            UnityAds.show(mActivity, RewardedVideoId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    Log.d(TAG, "Failed to show ad for " + placementId + " with error: [" + error + "] " + message);
                    hasRewardedVideo = false;
                    cacheRewardedVideo();
                    AdFinished(false);
                }
                @Override
                public void onUnityAdsShowStart(String placementId) {
                    Log.v(TAG, "onUnityAdsShowStart: " + placementId);
                }
                @Override
                public void onUnityAdsShowClick(String placementId) {
                    Log.v(TAG, "onUnityAdsShowClick: " + placementId);
                }
                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    Log.d(TAG, "The ad was shown.");
                    hasRewardedVideo = false;
                    cacheRewardedVideo();
                    // Only a video watched to the end earns the reward; a skipped one reports
                    // false.
                    if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)){
                        AdFinished(true);
                    } else {
                        AdFinished(false);
                    }
                }
            });
        }
    }

    // Passes the user's consent to Unity Ads as privacy metadata.
    public void updateConsentStatus(boolean consentStatus) {
        MetaData gdprMetaData = new MetaData(mActivity);
        // Without consent, the user is marked for non-behavioural ads and both consent keys are
        // set false.
        if ( consentStatus ) {
            gdprMetaData.set("user.nonbehavioral", false);
            gdprMetaData.set("gdpr.consent", true);
            gdprMetaData.set("privacy.consent", true);
        } else {
            gdprMetaData.set("user.nonbehavioral", true);
            gdprMetaData.set("gdpr.consent", false);
            gdprMetaData.set("privacy.consent", false);

        }
        // Nothing reaches the SDK until the metadata is committed.
        gdprMetaData.commit();
    }

    public void onDestroy(){
        if ( loadingRewardedVideoHandler != null ) {
            // Removing every pending callback cancels the waiting retry, so no load starts after
            // the activity is gone.
            loadingRewardedVideoHandler.removeCallbacksAndMessages(null);
            loadingRewardedVideoHandler = null;
        }
        if ( loadingInterstitialHandler != null ) {
            loadingInterstitialHandler.removeCallbacksAndMessages(null);
            loadingInterstitialHandler = null;
        }
    }

    // Tells native code that an ad finished; awarded is true for a completed rewarded video.
    public static native void AdFinished(boolean awarded);
}
