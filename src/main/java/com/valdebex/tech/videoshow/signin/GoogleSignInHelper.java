package com.valdebex.tech.videoshow.signin;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.valdebex.tech.videoshow.R;

/**
 * Holds the Google Sign-In options and client for an activity.
 */
public final class GoogleSignInHelper {

    /**
     * Implementers get exactly one of these two calls per sign-in attempt.
     */
    public interface SignInCallback {
        void onSuccess();
        void onFailure();
    }

    public FragmentActivity activity;
    public GoogleSignInOptions options;
    public GoogleSignInClient client;
    public SignInCallback listener;

    public int retryLimit = 10;
    /**
     * Builds the options and client once; the client keeps the options it was built with, so
     * reassigning options later does not change it.
     */
    public GoogleSignInHelper(FragmentActivity activity) {
        this.activity = activity;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        options = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        // Client is bound to this activity.
        client = GoogleSignIn.getClient(activity, options);

    }
}
