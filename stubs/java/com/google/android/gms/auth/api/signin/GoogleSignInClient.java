/* Stand-in for Google Sign-In's client (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {}

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN")
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.LOCAL_PLAYER.getId());
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.later(() -> {
            if (GoogleSignIn.signedIn == null) throw new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            return GoogleSignIn.signedIn;
        });
    }
}
