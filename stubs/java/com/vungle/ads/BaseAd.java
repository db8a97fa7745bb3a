/*
 * Stand-in for the Vungle SDK's full-screen ad (see VungleAds): one ad object loads one ad, which
 * plays once.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {

    private final String placementId;
    private boolean loaded;
    BaseFullscreenAdListener adListener;

    BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.placementId = placementId;
    }

    public boolean canPlayAd() { return loaded; }

    public void load(String adMarkup) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!VungleAds.isInitialized()) {
                    adListener.onAdFailedToLoad(BaseAd.this, new VungleError("not initialized"));
                } else if (placementId == null || placementId.isEmpty()) {
                    adListener.onAdFailedToLoad(BaseAd.this, new VungleError("empty placement"));
                } else if (VungleAds.failNextLoads > 0) {
                    VungleAds.failNextLoads--;
                    adListener.onAdFailedToLoad(BaseAd.this, new VungleError("no fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(BaseAd.this);
                }
            }
        });
    }

    public void play(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!loaded) {
                    adListener.onAdFailedToPlay(BaseAd.this, new VungleError("not loaded"));
                    return;
                }
                loaded = false;
                boolean skipped = VungleAds.skipNextVideo;
                VungleAds.skipNextVideo = false;
                if (!skipped) watchedToEnd();
                adListener.onAdEnd(BaseAd.this);
            }
        });
    }

    void watchedToEnd() {
    }
}
