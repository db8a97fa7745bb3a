/*
 * Stand-in for the Unity Ads SDK (an ad service, not part of this project): only the members that
 * UnityAdsHandler calls. It initialises, loads an ad for any non-empty placement id and reports on
 * the main thread, and plays a shown ad to its end. Tests may make the next loads fail
 * (failNextLoads) or the next video be skipped (skipNextVideo).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.metadata.MetaData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UnityAds {

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }
    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL }
    public enum UnityAdsShowError { NOT_READY }
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static int failNextLoads = 0;
    public static boolean skipNextVideo = false;
    /** The privacy metadata committed when the last load request went out. */
    public static Map<String, Object> loadMetaData = new HashMap<>();

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
                } else {
                    initialized = true;
                    listener.onInitializationComplete();
                }
            }
        });
    }

    public static boolean isInitialized() { return initialized; }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        loadMetaData = new HashMap<>(MetaData.committed);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
                } else if (placementId == null || placementId.isEmpty()) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "empty placement");
                } else if (failNextLoads > 0) {
                    failNextLoads--;
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
                } else {
                    loaded.add(placementId);
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options, final IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!loaded.remove(placementId)) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not loaded");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                UnityAdsShowCompletionState state = skipNextVideo ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED;
                skipNextVideo = false;
                listener.onUnityAdsShowComplete(placementId, state);
            }
        });
    }
}
