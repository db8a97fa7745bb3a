/* Stand-in for Google Mobile Ads' init status (see com.google.android.gms.ads.MobileAds); the handler reads none of it. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
