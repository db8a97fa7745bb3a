package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;

// Skeleton until its issue fills it.
public class AdmobHandler {
    public AdmobHandler(Activity activity, Context context, String AppId, String BannerId, String InterstitialId, boolean children) {}
    public boolean isInterstitialAvailable() { return false; }
    public void cacheInterstitial() {}
    public void showInterstitial() {}
    public boolean isRewardedVideoAvailable() { return false; }
    public void cacheRewardedVideo() {}
    public void showRewardedVideo() {}
    public void showBanner(int sz) {}
    public void hideBanner() {}
    public void updateConsentStatus(boolean consentStatus) {}
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    public static native void AdFinished(boolean awarded);
}
