/* Stand-in for UMP's consent information (see UserMessagingPlatform). */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

public class ConsentInformation {

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }
    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError formError); }

    // The EU's countries, Iceland, Liechtenstein and Norway.
    private static final List<String> EEA = List.of(
            "AT BE BG HR CY CZ DK EE FI FR DE GR IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO".split(" "));

    static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private final Context context;
    private int consentStatus;

    ConsentInformation(Context context) { this.context = context; }

    static boolean inEea(Context context) {
        // Uses the device locale's country, whereas UMP decides the region on its own servers.
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        // Never calls failureListener, unlike UMP, which reports failures such as having no
        // network.
        UserMessagingPlatform.post(() -> {
            consentStatus = !inEea(context) ? ConsentStatus.NOT_REQUIRED
                    : PreferenceManager.getDefaultSharedPreferences(context).contains(PURPOSE_CONSENTS) ? ConsentStatus.OBTAINED
                    : ConsentStatus.REQUIRED;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() { return consentStatus; }
}
