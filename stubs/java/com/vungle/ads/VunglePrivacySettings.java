/* Stand-in for Vungle's privacy settings (see VungleAds): it keeps the GDPR answer for the SDK's requests. */
package com.vungle.ads;

public final class VunglePrivacySettings {

    private static String gdprStatus = "unknown";

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) { gdprStatus = optIn ? "opted_in" : "opted_out"; }
    public static String getGDPRStatus() { return gdprStatus; }
}
