// Stand-in for Play Games Services' GamesSignInClient (not served here): signed out until
// signIn(), then signed in for the life of the process.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private static volatile boolean signedIn = false;

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        // Succeeds at once with no prompt, unlike the real client.
        signedIn = true;
        return isAuthenticated();
    }
}
