/*
 * Stand-in for the Vungle (Liftoff Monetize) SDK, an ad service not part of this project: only the
 * members VungleHandler calls. It initialises, loads an ad for any non-empty placement id and
 * reports on the main thread, and plays a shown ad to its end. Tests may make the next loads fail
 * (failNextLoads) or the next video be skipped (skipNextVideo).
 */
package com.vungle.ads;

import android.content.Context;

public final class VungleAds {

    public static int failNextLoads;
    public static boolean skipNextVideo;

    static boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        BaseAd.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError("empty app id"));
            } else {
                initialized = true;
                listener.onSuccess();
            }
        });
    }
}
