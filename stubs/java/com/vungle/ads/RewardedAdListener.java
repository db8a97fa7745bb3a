/* Stand-in for Vungle's rewarded listener (see VungleAds). */
package com.vungle.ads;

public interface RewardedAdListener extends BaseFullscreenAdListener {
    void onAdRewarded(BaseAd baseAd);
}
