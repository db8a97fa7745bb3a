/* Stand-in for Google Sign-In's client (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.*;
import com.google.android.gms.tasks.*;

public class GoogleSignInClient {

    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.SIGN_IN"); }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.call(() -> {
            // Only a sign-in earlier in this process counts, unlike Google's, which remembers the
            // account across restarts.
            if (GoogleSignIn.signedIn == null) throw new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            return GoogleSignIn.signedIn;
        });
    }
}
