// Stand-in for Google Sign-In's account chooser screen. There is no account service behind it, so
// it closes at once as cancelled (no account in the result). A host that signs someone in returns
// GoogleSignInAccount.toResultIntent() with RESULT_OK instead.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public final class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
