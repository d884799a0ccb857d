/*
 * Confirmation dialog with a content text and confirm and cancel buttons exposed to callers; the
 * logo view is looked up but kept private.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;

public final class SureCancelDialog extends BaseDialog {

    public TextView contentText;
    public TextView sureButton;
    private ImageView logoView;
    public TextView cancelButton;

    public SureCancelDialog(@NonNull Activity activity) {
        super(activity);
        // Inflated with no parent; setContentView attaches it once all views are found.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_sure_false, null);
        logoView = view.findViewById(R.id.iv_logo);
        sureButton = view.findViewById(R.id.tv_sure);
        cancelButton = view.findViewById(R.id.tv_cancel);
        contentText = view.findViewById(R.id.tv_content);
        // Lets the user select and copy the message text.
        contentText.setTextIsSelectable(true);

        setContentView(view);
    }

}
