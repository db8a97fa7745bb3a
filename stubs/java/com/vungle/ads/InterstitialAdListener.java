/* Stand-in for Vungle's interstitial listener (see VungleAds). */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseFullscreenAdListener {}
