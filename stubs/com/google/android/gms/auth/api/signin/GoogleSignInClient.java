// Stand-in for Google Sign-In's client: bound to an activity with the options it was built with; its
// sign-in Intent opens the stand-in's sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** The stand-in keeps no signed-in account, so signing out always succeeds. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }

    /**
     * Unlike Play services, this Intent carries none of the client's options.
     */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }
}
