package com.ralsaro.engine;

import android.app.Activity;

// Skeleton until its issue fills it.
public class VungleHandler {
    public VungleHandler(Activity activity, String AppId, String InterstitialId, String RewardedVideoId, boolean Consent) {}
    public boolean isInterstitialAvailable() { return false; }
    public void showInterstitial() {}
    public boolean isRewardedVideoAvailable() { return false; }
    public void showRewardedVideo() {}
    public void updateConsentStatus(boolean consentStatus) {}
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    public static native void AdFinished(boolean awarded);
}
