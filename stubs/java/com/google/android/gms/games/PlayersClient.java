/* Stand-in for Play Games' players client (see Games): the signed-in account is the player. */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.*;

public class PlayersClient {
    private final GoogleSignInAccount account;
    PlayersClient(GoogleSignInAccount account) { this.account = account; }
    public Task<String> getCurrentPlayerId() { return Tasks.call(account::getId); }
}
