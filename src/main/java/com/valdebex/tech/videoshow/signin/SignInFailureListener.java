/*
 * Failure callback for a sign-in task that reports any exception to the helper's listener as a
 * plain onFailure, dropping the exception itself.
 */
package com.valdebex.tech.videoshow.signin;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public final class SignInFailureListener implements OnFailureListener {

    final GoogleSignInHelper helper;

    public SignInFailureListener(GoogleSignInHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onFailure(@NonNull Exception e){
        helper.listener.onFailure();
    }

}
