/*
 * Loading dialog whose content is a shape loading view, kept in a public field so callers can
 * reach it.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.dialog.dialogShapeLoadingView.RxShapeLoadingView;

/**
 * 备    注:加载动画dialog
 */

public final class ShapeLoadingDialog extends BaseDialog {

    private View contentView;
    public RxShapeLoadingView loadingView;

    public ShapeLoadingDialog(@NonNull Activity activity) {
        super(activity);

        // Inflated from the activity itself rather than getContext(); the tree has no parent until
        // setContentView.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_shape_loading_view,null);
        loadingView = contentView.findViewById(R.id.loadView);
        setContentView(contentView);
    }
}
