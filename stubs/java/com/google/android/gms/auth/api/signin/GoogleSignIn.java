/*
 * Stand-in for Google Sign-In as Play Games use it (see com.google.android.gms.games.Games), with one
 * local player: signing in succeeds when the sign-in screen answers with an intent, fails when the
 * player backs out (no intent); silentSignIn succeeds only after that in this process. Tests forget
 * the player with forget().
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.*;
import com.google.android.gms.tasks.*;

public final class GoogleSignIn {

    static final GoogleSignInAccount LOCAL_PLAYER = new GoogleSignInAccount();
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(); }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.call(() -> {
            if (data == null) throw new ApiException(new Status(CommonStatusCodes.CANCELED));
            return signedIn = LOCAL_PLAYER;
        });
    }

    public static void forget() { signedIn = null; }
}
