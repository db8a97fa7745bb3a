/*
 * Stand-in for AdMob's own adapter class (see MobileAds): it keys the AdMob extras of a request,
 * e.g. "npa" = "1" for non-personalised ads.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
