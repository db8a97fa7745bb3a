/* Stand-in for AdMob's rewarded ad (see MobileAds): a video watched to its end earns the reward. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.*;

public final class RewardedAd {

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.load(adUnitId, request, loadCallback::onAdFailedToLoad, () -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Shows nothing: the reward comes unless skipNextVideo is set, the flag is cleared, then
        // only dismissal is reported, with no shown callback as AdMob gives.
        MobileAds.post(() -> {
            if (!MobileAds.skipNextVideo) rewardListener.onUserEarnedReward(new RewardItem() {});
            MobileAds.skipNextVideo = false;
            callback.onAdDismissedFullScreenContent();
        });
    }
}
