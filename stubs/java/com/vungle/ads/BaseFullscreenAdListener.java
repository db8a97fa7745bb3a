/* Stand-in for Vungle's full-screen ad listener (see VungleAds). */
package com.vungle.ads;

public interface BaseFullscreenAdListener {
    void onAdLoaded(BaseAd baseAd);
    void onAdFailedToLoad(BaseAd baseAd, VungleError error);
    void onAdEnd(BaseAd baseAd);
    void onAdFailedToPlay(BaseAd baseAd, VungleError error);
}
