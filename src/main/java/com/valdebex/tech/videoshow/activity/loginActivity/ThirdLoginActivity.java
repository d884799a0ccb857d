/*
 * Signs out of the stored Google account first and hands the outcome to the helper's listeners.
 * onSuccess opens Google's sign-in screen, and onFailure cancels and closes this screen. The
 * sign-in result comes back in onActivityResult, where the account's name and, if present, its
 * photo url are saved through LoginResult.save. The result code is set before the screen finishes.
 */
package com.valdebex.tech.videoshow.activity.loginActivity;

import android.content.Intent;
import android.os.Bundle;

import com.a.a.e;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.activity.BaseActivity;
import com.valdebex.tech.videoshow.entity.response.LoginResult;
import com.valdebex.tech.videoshow.signin.GoogleSignInHelper;
import com.valdebex.tech.videoshow.signin.SignInCompleteListener;
import com.valdebex.tech.videoshow.signin.SignInFailureListener;

/**
 * Signs in with a Google account and keeps the user's name and photo as the LoginResult. Returns
 * RESULT_OK once signed in, RESULT_CANCELED otherwise.
 */
public class ThirdLoginActivity extends BaseActivity implements GoogleSignInHelper.SignInCallback {

    /**
     * Any request code works, as long as onActivityResult checks the same one.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    private GoogleSignInHelper signInHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        signInHelper = new GoogleSignInHelper(this);
        // The helper reports to this screen through onSuccess and onFailure.
        signInHelper.listener = this;
        // Sign the last account out first, so the user picks the account to sign in with.
        signInHelper.client.signOut()
                .addOnCompleteListener(new SignInCompleteListener(signInHelper))
                .addOnFailureListener(new SignInFailureListener(signInHelper));
    }

    @Override
    public void onSuccess() {
        startActivityForResult(signInHelper.client.getSignInIntent(), REQUEST_SIGN_IN);
    }

    @Override
    public void onFailure() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                LoginResult loginResult = new LoginResult();
                loginResult.setUserName(account.getDisplayName());
                // The photo url is optional; without one, imgUrl is left unset.
                if (account.getPhotoUrl() != null) {
                    loginResult.setImgUrl(account.getPhotoUrl().toString());
                }
                loginResult.save();
                setResult(RESULT_OK);
            } catch (ApiException ex) {
                e.a(ex, "sign in failed: " + ex.getStatusCode());
                setResult(RESULT_CANCELED);
            }
            // Finishes in both branches, returning whichever result code was set.
            finish();
        }
    }
}
