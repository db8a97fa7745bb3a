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

import com.google.android.gms.ads.initialization.*;

import java.util.function.Consumer;

public final class MobileAds {

    public static int failNextLoads;
    public static boolean skipNextVideo;
    public static AdRequest lastRequest;

    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) { requestConfiguration = configuration; }
    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

    // Not in the SDK: post runs r on the main thread; load there serves an ad (loaded) or not (failed).
    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static void load(String adUnitId, AdRequest request, Consumer<LoadAdError> failed, Runnable loaded) {
        post(() -> {
            lastRequest = request;
            if (adUnitId.isEmpty()) {
                failed.accept(new LoadAdError("empty ad unit id"));
            } else if (failNextLoads > 0) {
                failNextLoads--;
                failed.accept(new LoadAdError("no fill"));
            } else {
                loaded.run();
            }
        });
    }
}
