/*
 * Bottom dialog that offers picture sources (file, camera, from video) plus cancel, exposed as
 * public text fields for callers to attach clicks to. Mode stays SINGLE, which picks the one
 * layout, and gravity moves from BaseDialog's center to the bottom.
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
 * 备    注: 图片来源源
 */

public final class PictureSourceDialog extends BaseDialog {

    private int mode = PictureSourceMode.SINGLE;

    public TextView fileText;
    public TextView cameraText;
    public TextView fromVideoText;
    public TextView cancelText;

    public PictureSourceDialog(@NonNull Activity activity) {
        super(activity);
        View view = null;
        if (mode == PictureSourceMode.SINGLE) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_picker_pictrue, null);
        }
        cameraText = view.findViewById(R.id.tv_camera);
        fileText = view.findViewById(R.id.tv_file);
        cancelText = view.findViewById(R.id.tv_cancel);
        fromVideoText = view.findViewById(R.id.tv_from_video);
        setContentView(view);
        // Changes the params object shared with BaseDialog after the content view is set.
        params.gravity = Gravity.BOTTOM;
    }

    /**
     * 样式码
     */
    public final static class PictureSourceMode {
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
            // Returns a fresh copy, so writing values()[0] = 5 leaves the constant array and
            // SINGLE untouched.
            return VALUES.clone();
        }

        /**
         * 防止实例化
         */
        protected PictureSourceMode() {
        }
    }

}
