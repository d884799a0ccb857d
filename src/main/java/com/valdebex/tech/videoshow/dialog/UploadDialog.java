/*
 * Bottom dialog with an upload text field for the caller and a cancel text that closes the dialog
 * itself. The constructor's type argument chooses the layout, and only SINGLE has one here.
 * Gravity moves to the bottom through the params object shared with BaseDialog.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;

/**
 * 底部弹框
 */
public final class UploadDialog extends BaseDialog {

    /**
     * Always replaced by the constructor argument.
     */
    private int type = UploadDialogMode.SINGLE;

    private TextView cancelText;

    public TextView uploadText;

    public UploadDialog(@NonNull Activity activity, int type) {
        super(activity);
        this.type = type;

        View view = null;
        if (this.type == UploadDialogMode.SINGLE) {
            view = LayoutInflater.from(activity).inflate(R.layout.dialog_upload, null);
        }

        uploadText = view.findViewById(R.id.edit_upload);
        cancelText = view.findViewById(R.id.tv_cancel_for);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() also fires any cancel listener registered on the
                // dialog.
                UploadDialog.this.cancel();
            }
        });

        setContentView(view);
        params.gravity = Gravity.BOTTOM;
    }

    /**
     * 样式码
     */
    public final static class UploadDialogMode {
        /**
         * 单张
         */
        public static final int SINGLE = 0x01;

        /**
         * 多张
         */
        public static final int MULTIPLE = 0x02;

        private static final int[] VALUES = new int[]{SINGLE, MULTIPLE};

        public static int[] values() {
            // Returns a copy, so callers cannot change the constant array.
            return VALUES.clone();
        }

        /**
         * 防止实例化
         */
        protected UploadDialogMode() {
        }
    }

}
