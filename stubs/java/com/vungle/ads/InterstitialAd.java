/* Stand-in for the Vungle SDK's interstitial ad (see VungleAds). */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public void setAdListener(InterstitialAdListener listener) { adListener = listener; }
}
