package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks Google's consent SDK whether the player must be asked about ads, loads and shows its form,
 * and hands the player's answer (personalised ads or not) to every ad handler.
 */
public class AdsConsentHandler {

    public static final String TAG = "[DEBUG][Consent]";
    private Activity mActivity;
    private Context mContext;

    private ConsentInformation mConsentInformation;
    private ConsentForm mConsentForm;

    private boolean loadingForm;
    private boolean showForm;

    public AdsConsentHandler(Activity activity, Context context) {
        mActivity = activity;
        mContext  = context;

        mConsentInformation = UserMessagingPlatform.getConsentInformation(context);
        mConsentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.d(TAG, "Consent status: " + mConsentInformation.getConsentStatus());
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        Log.d(TAG, "Consent info update failed: " + error.getMessage());
                    }
                });
    }

    // True where consent is required, whether or not the player has answered yet.
    public boolean isSubject() {
        int status = mConsentInformation.getConsentStatus();
        return status == ConsentInformation.ConsentStatus.REQUIRED || status == ConsentInformation.ConsentStatus.OBTAINED;
    }

    // Loads the form and shows it when show is true; a form loaded earlier is shown by a later
    // loadForm(true).
    public void loadForm(boolean show) {
        showForm = showForm || show;
        if ( mConsentForm != null ) {
            if ( showForm ) showForm();
            return;
        }
        if ( loadingForm ) {
            return;
        }
        loadingForm = true;
        UserMessagingPlatform.loadConsentForm(mContext,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        loadingForm = false;
                        mConsentForm = form;
                        if ( showForm ) showForm();
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError error) {
                        Log.d(TAG, "Consent form failed to load: " + error.getMessage());
                        loadingForm = false;
                        showForm = false;
                    }
                });
    }

    private void showForm() {
        ConsentForm form = mConsentForm;
        mConsentForm = null;
        showForm = false;
        form.show(mActivity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError error) {
                if ( error != null ) {
                    Log.d(TAG, "Consent form error: " + error.getMessage());
                    return;
                }
                boolean personalised = isPersonalised();
                Log.d(TAG, "Personalised ads: " + personalised);
                EngineActivity.UnityAds_UpdateConsentStatus(personalised);
                EngineActivity.Admob_UpdateConsentStatus(personalised);
                EngineActivity.Vungle_UpdateConsentStatus(personalised);
            }
        });
    }

    // The SDK stores the answer as IAB TCF purpose consents, one '0' or '1' per purpose.
    // Personalised ads need purposes 1 (device storage), 3 and 4 (ad profile).
    private boolean isPersonalised() {
        String purposes = PreferenceManager.getDefaultSharedPreferences(mContext).getString("IABTCF_PurposeConsents", "");
        return purposes.length() >= 4 && purposes.charAt(0) == '1' && purposes.charAt(2) == '1' && purposes.charAt(3) == '1';
    }

    public void onDestroy() {
        mConsentForm = null;
    }
}
