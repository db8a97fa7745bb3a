/* Stand-in for the Vungle SDK's rewarded listener (see VungleAds). */
package com.vungle.ads;

public interface RewardedAdListener extends BaseFullscreenAdListener {
    void onAdRewarded(BaseAd baseAd);
}
