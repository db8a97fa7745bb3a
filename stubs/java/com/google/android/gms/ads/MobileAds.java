/*
 * Stand-in for Google Mobile Ads (AdMob), an ad service not part of this project: only the members
 * AdmobHandler calls. It initialises, loads an ad for any non-empty ad unit id and reports on the
 * main thread, and plays a shown ad to its end. Tests may make the next loads fail
 * (failNextLoads) or the next video be skipped (skipNextVideo), and read the last request
 * (lastRequest).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    public static int failNextLoads = 0;
    public static boolean skipNextVideo = false;
    public static AdRequest lastRequest;

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

    /** Not in the SDK: serves the stand-in's ads. Returns why no ad is served, or null. */
    public static LoadAdError serve(String adUnitId, AdRequest request) {
        lastRequest = request;
        if (adUnitId == null || adUnitId.isEmpty()) return new LoadAdError(1, "empty ad unit id", "com.google.android.gms.ads");
        if (failNextLoads > 0) {
            failNextLoads--;
            return new LoadAdError(3, "no fill", "com.google.android.gms.ads");
        }
        return null;
    }
}
