/* Stand-in for Google Mobile Ads' reward (see com.google.android.gms.ads.MobileAds); the handler reads none of it. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
