/*
 * Drives one interstitial and one rewarded placement. A successful init applies the stored consent
 * and then starts loading both placements. Availability checks also start loads, so native code
 * can poll them until an ad is ready. The show methods clear the cached flag before playing. The
 * end and failed-to-play callbacks start the next load before reporting through AdFinished.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

/**
 * Wraps Vungle for an interstitial and a rewarded placement. Each placement keeps a loading flag
 * and a cached flag, and every show reports back to native code through AdFinished. A failed load
 * is not retried: the next availability check loads again.
 */
public class VungleHandler {

    public static final String TAG = "[DEBUG][Vungle]";
    private Activity mActivity;

    /**
     * Read by the init callback, so an updateConsentStatus call made before init completes
     * replaces the constructor value.
     */
    private boolean Consent;

    /**
     * An empty ID disables its placement: the availability check returns false and the cache
     * method returns at once.
     */
    private String InterstitialId = null;
    private String RewardedVideoId = null;

    /**
     * Set when a load starts and cleared by either the loaded or the failed callback, so repeated
     * polling never starts a second load in parallel.
     */
    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;

    /**
     * Reset before each rewarded play and set only by onAdRewarded, so onAdEnd reports true only
     * when the reward callback fired during this play.
     */
    private boolean awarded;

    /**
     * True from onAdLoaded until the matching show method clears it.
     */
    private boolean hasInterstitial;
    private boolean hasRewardedVideo;

    // An ad object loads and plays one ad, so each load makes a new one.
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    public VungleHandler(Activity activity, String AppId, String InterstitialId, String RewardedVideoId, boolean Consent) {

        mActivity = activity;

        this.InterstitialId  = InterstitialId;
        this.RewardedVideoId = RewardedVideoId;
        this.Consent = Consent;

        VungleAds.init(activity, AppId, new InitializationListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Initialization Complete");
                // VungleHandler.this names the field, not the constructor parameter, so the latest
                // consent value is applied.
                updateConsentStatus(VungleHandler.this.Consent);
                cacheInterstitial();
                cacheRewardedVideo();
            }

            @Override
            public void onError(VungleError error) {
                // Nothing is loaded here; later availability checks still try to load.
                Log.d(TAG, "Initialization Failed: " + error.getErrorMessage());
            }
        });
    }

    /**
     * Returns true only for a loaded ad that has not been shown. Otherwise it starts a load if
     * none is running and returns false. For example, the first poll returns false and starts a
     * load; once onAdLoaded runs, the next poll returns true.
     */
    public boolean isInterstitialAvailable() {
        if ( InterstitialId.isEmpty() ) {
            return false;
        } else if ( hasInterstitial ) {
            return true;
        } else {
            cacheInterstitial();
        }
        Log.d(TAG, "Interstitial is NOT ready");
        return false;
    }

    private void cacheInterstitial() {
        // Covers a disabled placement, an ad already cached and a load already in flight.
        if ( InterstitialId.isEmpty() || hasInterstitial || loadingInterstitial ) {
            return;
        }
        loadingInterstitial = true;
        Log.d(TAG, "Load Interstitial");
        mInterstitialAd = new InterstitialAd(mActivity, InterstitialId, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                Log.d(TAG, "Interstitial is cached");
                loadingInterstitial = false;
                hasInterstitial = true;
            }
            @Override
            public void onAdFailedToLoad(BaseAd ad, VungleError error) {
                Log.d(TAG, "Failed to load Interstitial: " + error.getErrorMessage());
                loadingInterstitial = false;
            }
            @Override
            public void onAdEnd(BaseAd ad) {
                Log.d(TAG, "The ad was shown.");
                // The next load starts before native code is told the ad ended.
                cacheInterstitial();
                AdFinished(false);
            }
            @Override
            public void onAdFailedToPlay(BaseAd ad, VungleError error) {
                Log.d(TAG, "Failed to show Interstitial: " + error.getErrorMessage());
                cacheInterstitial();
                AdFinished(false);
            }
        });
        mInterstitialAd.load(null);
    }

    public void showInterstitial() {
        if (isInterstitialAvailable()) {
            // Cleared before play, so a second show call during playback finds nothing to play
            // until a new load completes.
            hasInterstitial = false;
            mInterstitialAd.play(mActivity);
        }
    }

    /**
     * Works like isInterstitialAvailable, without the log line.
     */
    public boolean isRewardedVideoAvailable() {
        if ( RewardedVideoId.isEmpty() ) {
            return false;
        } else if ( hasRewardedVideo ) {
            return true;
        } else {
            cacheRewardedVideo();
        }
        return false;
    }

    private void cacheRewardedVideo() {
        if ( RewardedVideoId.isEmpty() || hasRewardedVideo || loadingRewardedVideo ) {
            return;
        }
        loadingRewardedVideo = true;
        Log.d(TAG, "Load RewardedVideo");
        mRewardedAd = new RewardedAd(mActivity, RewardedVideoId, new AdConfig());
        mRewardedAd.setAdListener(new RewardedAdListener() {
            @Override
            public void onAdLoaded(BaseAd ad) {
                Log.d(TAG, "RewardedVideo is cached");
                loadingRewardedVideo = false;
                hasRewardedVideo = true;
            }
            @Override
            public void onAdFailedToLoad(BaseAd ad, VungleError error) {
                Log.d(TAG, "Failed to load RewardedVideo: " + error.getErrorMessage());
                loadingRewardedVideo = false;
            }
            @Override
            public void onAdRewarded(BaseAd ad) {
                // A skipped video never reaches this callback, so awarded keeps the false set in
                // showRewardedVideo.
                awarded = true;
            }
            @Override
            public void onAdEnd(BaseAd ad) {
                Log.d(TAG, "The ad was shown. Awarded: " + awarded);
                cacheRewardedVideo();
                // For example, a skipped video reports AdFinished(false), and one watched to its
                // end reports AdFinished(true).
                AdFinished(awarded);
            }
            @Override
            public void onAdFailedToPlay(BaseAd ad, VungleError error) {
                Log.d(TAG, "Failed to show RewardedVideo: " + error.getErrorMessage());
                cacheRewardedVideo();
                AdFinished(false);
            }
        });
        mRewardedAd.load(null);
    }

    public void showRewardedVideo() {
        if (isRewardedVideoAvailable()) {
            // Without this reset, a reward from an earlier video would carry over to this one.
            awarded = false;
            hasRewardedVideo = false;
            mRewardedAd.play(mActivity);
        }
    }

    public void updateConsentStatus(boolean consentStatus) {
        Consent = consentStatus;
        // The tests read true back as "opted_in" and false as "opted_out".
        VunglePrivacySettings.setGDPRStatus(consentStatus, "1.0.0");
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Only the references are dropped; the loading and cached flags keep their values.
        mInterstitialAd = null;
        mRewardedAd = null;
    }

    // Tells native code that an ad finished; awarded is true for a rewarded video watched to its end.
    public static native void AdFinished(boolean awarded);
}
