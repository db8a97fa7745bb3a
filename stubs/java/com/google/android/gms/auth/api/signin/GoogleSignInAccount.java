/* Stand-in for a Google Sign-In account (see GoogleSignIn): the one local player's. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getId() { return "local"; }
    public String getDisplayName() { return "Me"; }
}
