/*
 * Completion callback for a sign-in task that calls the helper's onSuccess only when the task
 * succeeded; an unsuccessful completion triggers nothing here.
 */
package com.valdebex.tech.videoshow.signin;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SignInCompleteListener implements OnCompleteListener<Void> {

    final GoogleSignInHelper helper;

    public SignInCompleteListener(GoogleSignInHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task){
        // helper.listener is read when the task completes, so it must be set by then.
        if (task.isSuccessful()) helper.listener.onSuccess();
    }
}
