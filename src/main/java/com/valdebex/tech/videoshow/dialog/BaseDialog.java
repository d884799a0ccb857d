/*
 * Base for the app's dialogs: it removes the title bar and gives the window a transparent
 * background. It keeps the window's layout parameters in a protected field so subclasses can
 * adjust them, for example to move gravity.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valdebex.tech.videoshow.R;

/**
 * 备    注:自定义dialog
 */
public class BaseDialog  extends Dialog {
    protected Context context;
    protected WindowManager.LayoutParams params;

    public BaseDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature must run before any setContentView, so it is called here, ahead of
        // every subclass constructor body.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);

        this.context = context;
        Window window = getWindow();
        params = window.getAttributes();
        params.alpha = 1f;
        window.setAttributes(params);

        if(params != null) {
            //自定义dialog高度
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            //自定义dialog显示在屏幕的位置，这里为中间
            params.gravity = Gravity.CENTER;
        }
    }

}
