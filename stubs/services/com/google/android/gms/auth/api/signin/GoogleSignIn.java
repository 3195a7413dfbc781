// Stand-in for Google sign-in (play-services-auth), which no registry here serves: only the
// members AndroidLauncher calls. The sign-in screen hands its account back in the result Intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Result Intent extra holding the server auth code of the account that signed in. */
    public static final String EXTRA_SERVER_AUTH_CODE = "com.google.android.gms.auth.SERVER_AUTH_CODE";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Fails with ApiException when the result carries no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String authCode = data == null ? null : data.getStringExtra(EXTRA_SERVER_AUTH_CODE);
        return new Task<>(authCode == null ? null : new GoogleSignInAccount(authCode));
    }
}
