/* Stand-in for Vungle's full-screen ad (see VungleAds): one ad object loads and plays one ad. */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {

    private final String placementId;
    BaseFullscreenAdListener adListener;

    BaseAd(String placementId) { this.placementId = placementId; }

    public void load(String adMarkup) {
        post(() -> {
            if (!VungleAds.initialized) {
                adListener.onAdFailedToLoad(this, new VungleError("not initialized"));
            } else if (placementId.isEmpty()) {
                adListener.onAdFailedToLoad(this, new VungleError("empty placement"));
            } else if (VungleAds.failNextLoads > 0) {
                VungleAds.failNextLoads--;
                adListener.onAdFailedToLoad(this, new VungleError("no fill"));
            } else {
                adListener.onAdLoaded(this);
            }
        });
    }

    public void play(Context context) {
        // Plays even if never loaded and reports only the end, where Vungle also reports start and
        // impression first.
        post(() -> {
            if (!VungleAds.skipNextVideo) watchedToEnd();
            VungleAds.skipNextVideo = false;
            adListener.onAdEnd(this);
        });
    }

    void watchedToEnd() {}
    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
