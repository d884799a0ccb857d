/*
 * Click listener for dialog buttons that should only close their dialog; the button id in which is
 * ignored.
 */
package com.valdebex.tech.videoshow.helper;

import android.content.DialogInterface;

/** A dialog button that only closes the dialog. */
public class CancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
