/*
 * Stand-in for the Vungle SDK's privacy settings (see VungleAds): the GDPR answer is kept here,
 * where the SDK would read it for its requests.
 */
package com.vungle.ads;

public final class VunglePrivacySettings {

    private static String gdprStatus = "unknown";

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn ? "opted_in" : "opted_out";
    }

    public static String getGDPRStatus() { return gdprStatus; }
}
