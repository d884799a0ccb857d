// Stand-in for Google Sign-In's entry point: makes clients and reads the account out of the sign-in
// screen's result. A result with no account is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The status of a sign-in the user left without choosing an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        if (account == null) {
            // Every missing account counts as cancelled; the real client reports the status that
            // the sign-in screen returned.
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(account);
    }
}
