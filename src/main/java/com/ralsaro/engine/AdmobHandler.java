/*
 * Keeps one full-screen ad of each kind ready and shows it on request. The SDK's init callback
 * starts the first loads, and an availability check that finds nothing cached starts another. A
 * show takes the cached ad, clears the field and loads the next one once the ad closes or fails to
 * show. The loading flags allow at most one request per placement at a time. buildRequest reads
 * Consent anew for each request, so updateConsentStatus only affects ads requested after it. The
 * banner is built on its first show, is afterwards only moved, shown or hidden, and follows the
 * activity's pause, resume and destroy.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Wraps AdMob for an interstitial, a rewarded video and a banner. Each full-screen placement keeps
 * a loading flag and its cached ad, and every show reports back to native code through
 * AdFinished. A failed load is not retried: the next availability check or cache call loads again.
 */
public class AdmobHandler {

    public static final String TAG = "[DEBUG][Admob]";
    private Activity mActivity;
    private Context mContext;

    // Until the player answers, requests ask for non-personalised ads.
    private boolean Consent = false;

    private String InterstitialId = null;
    private String RewardedVideoId = null;
    private String BannerId = null;

    /**
     * True from the moment a load is queued until its load callback runs; while it is set the
     * cache method returns early.
     */
    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;

    /**
     * Written by the reward listener during a rewarded show and read in the dismiss callback;
     * reset at each show so an earlier video's reward is not reported again.
     */
    private boolean awarded;

    /**
     * Holds an ad between a successful load and the next show; null means nothing is cached.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    private AdView mAdView;

    public AdmobHandler(Activity activity, Context context, String AppId, String BannerId, String InterstitialId, boolean children) {

        mActivity = activity;
        mContext  = context;

        this.BannerId        = BannerId;
        this.InterstitialId  = InterstitialId;
        // No rewarded unit id is handed in: the rewarded placement loads on the interstitial id.
        this.RewardedVideoId = InterstitialId;

        // The SDK reads the app id from the manifest; AppId is only logged.
        Log.d(TAG, "Init " + AppId);
        // Set before initialize so the child-directed tag covers every request, including the
        // first loads started from the init callback; with children false the tag is left
        // unspecified, not set to false.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(children ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                        : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
                .build());
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                Log.d(TAG, "Initialization Complete");
                // Both placements start loading as soon as the SDK is ready, so an early
                // availability check can already find an ad.
                cacheInterstitial();
                cacheRewardedVideo();
            }
        });
    }

    private AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // npa=1 is AdMob's extra for non-personalised ads and is added to each request built while
        // Consent is false.
        if ( !Consent ) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public boolean isInterstitialAvailable() {
        // An empty unit id turns the placement off: the check is false and nothing is loaded.
        if ( InterstitialId.isEmpty() ) {
            return false;
        } else if ( mInterstitialAd != null ) {
            return true;
        } else {
            // A miss starts a load as a side effect, so a caller that polls this keeps an ad
            // coming, though it still gets false this time.
            cacheInterstitial();
        }
        Log.d(TAG, "Interstitial is NOT ready");
        return false;
    }

    public void cacheInterstitial() {
        // Example: two checks in a row with nothing cached start one load, because the first sets
        // loadingInterstitial before the second arrives.
        if ( InterstitialId.isEmpty() || mInterstitialAd != null || loadingInterstitial ) {
            return;
        }
        // Set before posting to the UI thread, so a second call made before the runnable runs
        // already sees a load as started.
        loadingInterstitial = true;
        // The engine may ask from its own thread; the SDK loads on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Load Interstitial");
                InterstitialAd.load(mContext, InterstitialId, buildRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d(TAG, "Interstitial is cached");
                        loadingInterstitial = false;
                        mInterstitialAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(TAG, "Failed to load Interstitial: " + error.getMessage());
                        loadingInterstitial = false;
                    }
                });
            }
        });
    }

    public void showInterstitial() {
        if (isInterstitialAvailable()) {
            InterstitialAd ad = mInterstitialAd;
            // Cleared before showing so the ad is not offered twice and the reload in the
            // callbacks is not stopped by the non-null guard.
            mInterstitialAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "The ad was shown.");
                    // Dismissal and a failure to show both reload and report false; an
                    // interstitial never reports a reward.
                    cacheInterstitial();
                    AdFinished(false);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    Log.d(TAG, "Failed to show Interstitial: " + error.getMessage());
                    cacheInterstitial();
                    AdFinished(false);
                }
            });
            ad.show(mActivity);
        }
    }

    public boolean isRewardedVideoAvailable() {
        if ( RewardedVideoId.isEmpty() ) {
            return false;
        } else if ( mRewardedAd != null ) {
            return true;
        } else {
            cacheRewardedVideo();
        }
        return false;
    }

    public void cacheRewardedVideo() {
        if ( RewardedVideoId.isEmpty() || mRewardedAd != null || loadingRewardedVideo ) {
            return;
        }
        loadingRewardedVideo = true;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "Load RewardedVideo");
                RewardedAd.load(mContext, RewardedVideoId, buildRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.d(TAG, "RewardedVideo is cached");
                        loadingRewardedVideo = false;
                        mRewardedAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(TAG, "Failed to load RewardedVideo: " + error.getMessage());
                        loadingRewardedVideo = false;
                    }
                });
            }
        });
    }

    public void showRewardedVideo() {
        if (isRewardedVideoAvailable()) {
            RewardedAd ad = mRewardedAd;
            mRewardedAd = null;
            awarded = false;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "The ad was shown. Awarded: " + awarded);
                    cacheRewardedVideo();
                    // The reward listener only sets the flag; native code learns the result here,
                    // from the value the flag holds when the ad is dismissed.
                    AdFinished(awarded);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    Log.d(TAG, "Failed to show RewardedVideo: " + error.getMessage());
                    cacheRewardedVideo();
                    AdFinished(false);
                }
            });
            ad.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem item) {
                    awarded = true;
                }
            });
        }
    }

    // Shows the banner over the game, at the top or the bottom as EngineActivity.sAdPosition says.
    // sz 0 is the AdWidth x AdHeight banner, any other value a full-width one. The banner is made
    // once; later calls show it again.
    public void showBanner(int sz) {
        if ( BannerId.isEmpty() ) {
            return;
        }
        // Example: with sAdPosition Top the gravity is CENTER_HORIZONTAL | TOP; any other position
        // gives CENTER_HORIZONTAL | BOTTOM.
        int gravity = Gravity.CENTER_HORIZONTAL
                | (EngineActivity.sAdPosition == EngineActivity.AdPosition.Top ? Gravity.TOP : Gravity.BOTTOM);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // Size and unit id are fixed when the banner is created, so a later call with another sz
        // keeps the first size and only takes the new position.
        if ( mAdView == null ) {
            mAdView = new AdView(mActivity);
            mAdView.setAdSize(sz == 0 ? new AdSize(EngineActivity.AdWidth, EngineActivity.AdHeight)
                    : new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT));
            mAdView.setAdUnitId(BannerId);
            mActivity.addContentView(mAdView, params);
            // The request is built here, so the banner keeps whatever consent was in effect when
            // it was created.
            mAdView.loadAd(buildRequest());
        } else {
            mAdView.setLayoutParams(params);
        }
        mAdView.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        if ( mAdView != null ) {
            // GONE rather than INVISIBLE, so the banner takes no layout space, while the view and
            // its ad stay for the next showBanner.
            mAdView.setVisibility(View.GONE);
        }
    }

    public void updateConsentStatus(boolean consentStatus) {
        // Only requests built afterwards see this; cached ads and an already loaded banner keep
        // the setting they were requested with.
        Consent = consentStatus;
    }

    /**
     * Only the banner has lifecycle calls here; the full-screen ads get none.
     */
    public void onPause() {
        if ( mAdView != null ) mAdView.pause();
    }

    public void onResume() {
        if ( mAdView != null ) mAdView.resume();
    }

    public void onDestroy() {
        if ( mAdView != null ) {
            mAdView.destroy();
            // Clearing the field lets a later showBanner build a new banner; dropping the cached
            // ads makes the next availability check load afresh.
            mAdView = null;
        }
        mInterstitialAd = null;
        mRewardedAd = null;
    }

    // Tells native code that an ad finished; awarded is true for a rewarded video watched to its end.
    public static native void AdFinished(boolean awarded);
}
