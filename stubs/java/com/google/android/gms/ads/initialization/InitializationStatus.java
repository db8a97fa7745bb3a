/* Stand-in for AdMob's init status (see MobileAds). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
