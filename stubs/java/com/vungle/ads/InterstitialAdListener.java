/* Stand-in for the Vungle SDK's interstitial listener (see VungleAds). */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseFullscreenAdListener {
}
