/* Stand-in for Vungle's rewarded ad (see VungleAds): a video watched to its end earns the reward. */
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) { super(placementId); }
    public void setAdListener(RewardedAdListener listener) { adListener = listener; }

    @Override
    void watchedToEnd() { ((RewardedAdListener) adListener).onAdRewarded(this); }
}
