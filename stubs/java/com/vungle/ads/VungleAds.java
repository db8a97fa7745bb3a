/*
 * Stand-in for the Vungle (Liftoff Monetize) SDK, an ad service not part of this project: only the
 * members VungleHandler calls. It initialises, loads an ad for any non-empty placement id and
 * reports on the main thread, and plays a shown ad to its end. Tests may make the next loads fail
 * (failNextLoads) or the next video be skipped (skipNextVideo).
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VungleAds {

    public static int failNextLoads = 0;
    public static boolean skipNextVideo = false;

    private static boolean initialized;

    public static void init(Context context, final String appId, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onError(new VungleError("empty app id"));
                } else {
                    initialized = true;
                    listener.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() { return initialized; }
}
