/*
 * Stand-in for Google Mobile Ads' rewarded ad (see com.google.android.gms.ads.MobileAds): a loaded
 * ad shows once, and a video watched to its end earns the reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, final String adUnitId, final AdRequest request, final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                LoadAdError error = MobileAds.serve(adUnitId, request);
                if (error != null) loadCallback.onAdFailedToLoad(error);
                else loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (shown) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                    return;
                }
                shown = true;
                boolean skipped = MobileAds.skipNextVideo;
                MobileAds.skipNextVideo = false;
                if (!skipped) rewardListener.onUserEarnedReward(new RewardItem() {});
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
