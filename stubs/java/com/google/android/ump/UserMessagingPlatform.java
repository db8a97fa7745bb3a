/*
 * Stand-in for Google's User Messaging Platform (UMP) consent SDK, not part of this project: only
 * the members AdsConsentHandler calls. Consent is required where the device's country is in the
 * EEA. Its form is a plain dialog with two answers; the answer is stored as the IAB TCF purpose
 * consents in the default shared preferences ("IABTCF_PurposeConsents", one '0'/'1' per purpose),
 * where ad SDKs read it: personalised ads consent to every purpose, non-personalised ads to
 * purposes 1 and 2 only. Reports come on the main thread.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener { void onConsentFormLoadSuccess(ConsentForm consentForm); }
    public interface OnConsentFormLoadFailureListener { void onConsentFormLoadFailure(FormError formError); }

    public static ConsentInformation getConsentInformation(Context context) { return new ConsentInformation(context); }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        post(() -> {
            if (ConsentInformation.inEea(context)) successListener.onConsentFormLoadSuccess(new ConsentForm(context));
            else failureListener.onConsentFormLoadFailure(new FormError("No available form can be built."));
        });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
