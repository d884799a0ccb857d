/*
 * Checks that SignInCompleteListener and SignInFailureListener, both attached to one failed task,
 * give GoogleSignInHelper's callback exactly one onFailure and no onSuccess. The callback records
 * each call as a letter, so duplicates or a success would show up in the string.
 */
package com.valdebex.tech.videoshow.signin;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignInListenersTest {

    /** A failed sign-out gives the callback exactly one call, onFailure (the sign-in is not started). */
    @Test
    public void failedTaskGivesOneFailureOnly() {
        // Needs a FragmentActivity; setupActivity takes it through create, start and resume first.
        GoogleSignInHelper helper = new GoogleSignInHelper(Robolectric.setupActivity(FragmentActivity.class));
        final StringBuilder calls = new StringBuilder();
        // Assigned straight to the field, so both listeners reach this callback through the helper
        // passed to them.
        helper.listener = new GoogleSignInHelper.SignInCallback() {
            public void onSuccess() {
                calls.append("S");
            }

            public void onFailure() {
                calls.append("F");
            }
        };
        // The task has already failed when the listeners are added, and the assertion follows with
        // no looper idle, so both listeners must have run by then.
        Task.<Void>forException(new Exception("offline"))
                .addOnCompleteListener(new SignInCompleteListener(helper))
                .addOnFailureListener(new SignInFailureListener(helper));
        // "F" alone rules out a success call and a second failure from the other listener.
        assertEquals("F", calls.toString());
    }
}
