/*
 * Keeps one static Toast, made on the first call and reused after that.
 */
package com.valdebex.tech.videoshow.util;

import android.widget.Toast;

import com.valdebex.tech.videoshow.AppApplication;
import com.valdebex.tech.videoshow.R;

/**
 * Toasts on the application context through one Toast, so a new text replaces the one showing
 * instead of queueing behind it. Call on the main thread.
 */
public final class CustomToast {

    /**
     * Built on the application context, so holding it for the whole process keeps no activity
     * alive.
     */
    private static Toast toast;

    public static void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(AppApplication.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            // Changing the text of the existing toast and calling show again restarts its display
            // instead of queueing a second toast.
            toast.setText(resId);
        }
        toast.show();
    }

    /** Tells the user they are logged out. */
    public static void showExitToast() {
        showToast(R.string.logged_out);
    }
}
