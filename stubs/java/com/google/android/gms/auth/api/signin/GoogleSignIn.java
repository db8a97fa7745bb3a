/*
 * Stand-in for Google Sign-In as Play Games services use it (see com.google.android.gms.games.Games):
 * only the members GoogleGame calls. There is one local player. The sign-in screen
 * (GoogleSignInClient.getSignInIntent) answers with the intent it was started with when the player
 * picks the account, or with none when the player backs out; silentSignIn succeeds only for a player
 * who signed in before in this process. Tests forget that player with forget().
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

public final class GoogleSignIn {

    static final String EXTRA_ACCOUNT = "account";
    static final GoogleSignInAccount LOCAL_PLAYER = new GoogleSignInAccount("local", "Me");
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(final Intent data) {
        return later(() -> {
            if (data == null || !LOCAL_PLAYER.getId().equals(data.getStringExtra(EXTRA_ACCOUNT)))
                throw new ApiException(new Status(CommonStatusCodes.CANCELED));
            return signedIn = LOCAL_PLAYER;
        });
    }

    public static void forget() {
        signedIn = null;
    }

    // Answers on the main thread, as the service does.
    static <T> Task<T> later(final Callable<T> job) {
        final TaskCompletionSource<T> answer = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.setResult(job.call());
            } catch (Exception e) {
                answer.setException(e);
            }
        });
        return answer.getTask();
    }
}
