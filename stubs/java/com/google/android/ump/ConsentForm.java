/*
 * Stand-in for UMP's consent form (see UserMessagingPlatform): a dialog with the two answers,
 * which stores the answer and then reports the form dismissed.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

public class ConsentForm {

    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError formError); }

    private final Context context;

    ConsentForm(Context context) { this.context = context; }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners use data to show you ads. Which ads would you like to see?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", (d, w) -> answer("11111111111", listener))
                .setNegativeButton("Non-personalised ads", (d, w) -> answer("11000000000", listener))
                .show();
    }

    private void answer(String purposeConsents, OnConsentFormDismissedListener listener) {
        // Stores only IABTCF_PurposeConsents, while UMP's form also writes the full TC string and
        // the other IABTCF keys.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ConsentInformation.PURPOSE_CONSENTS, purposeConsents).apply();
        listener.onConsentFormDismissed(null);
    }
}
