/* Stand-in for Vungle's interstitial ad (see VungleAds). */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) { super(placementId); }
    public void setAdListener(InterstitialAdListener listener) { adListener = listener; }
}
