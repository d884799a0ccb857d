/*
 * Inflates a layout with a confirm text, a cancel text and a counting edit field and exposes them
 * as public fields, leaving click handling to the caller.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.editText.FJEditTextCount;

public final class EditTextDialog extends BaseDialog {

    public TextView sureText;
    public TextView cancelText;

    public FJEditTextCount editText;

    public EditTextDialog(@NonNull Activity activity) {
        super(activity);
        // Inflated without a parent; the views are looked up first, then setContentView attaches
        // the tree to the window.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_edittext_sure_false, null);
        sureText = view.findViewById(R.id.tv_sure);
        cancelText = view.findViewById(R.id.tv_cancle);
        editText = view.findViewById(R.id.editText);

        setContentView(view);
    }

}
