/*
 * Bottom sheet that shows the server menu list as single-choice labels, with close and go buttons
 * exposed to callers. The constructor fetches the list, drops its first entry and labels each
 * remaining MenuInfo by its name. The window is made full width with wrapped height, and gravity
 * moves to the bottom.
 */
package com.valdebex.tech.videoshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.entity.response.MenuInfo;
import com.valdebex.tech.videoshow.labelsview.LabelsView;
import com.valdebex.tech.videoshow.util.ServerApi;

import java.util.List;

/**
 * 备    注: 自定义标签dialog
 */

public final class LabelsDialog extends BaseDialog {

    /**
     * Fixed at SINGLE, the only value for which the constructor inflates a layout.
     */
    private int mode = LabelsDialogMode.SINGLE;
    private Context activity;
    public ImageView closeButton;
    public LabelsView labelsView;
    public ImageView goButton;

    public LabelsDialog(@NonNull Activity activity) {
        super(activity);

        this.activity = activity;

        List<MenuInfo> list;

        // The first entry is removed only when the list has one; from three menus, two labels
        // remain. A null or empty list is passed on unchanged.
        list = ServerApi.getMenuList();
        if (list != null && list.size() > 0) {
            list.remove(0);
        }

        View view = null;
        if (mode == LabelsDialogMode.SINGLE) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_labelsview, null);
        }
        labelsView = view.findViewById(R.id.labels);
        closeButton = view.findViewById(R.id.btn_labelsview_close);
        goButton = view.findViewById(R.id.btn_go);
        labelsView.setSelectType(LabelsView.d.SINGLE_IRREVOCABLY);
        labelsView.a(list, new LabelsView.a_2() {
            @Override
            public CharSequence a(Object data) {
                // Maps each label's data object, cast to MenuInfo, to its display name.
                return ((MenuInfo) data).getName();
            }

        });

        Window dialogWindow = getWindow();
        // Clearing the decor padding keeps the content from being inset inside the MATCH_PARENT
        // width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        setContentView(view);
        // Replaces the CENTER gravity BaseDialog put into the shared params object.
        params.gravity = Gravity.BOTTOM;
    }

    /**
     * 样式码
     */
    public final static class LabelsDialogMode {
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
        protected LabelsDialogMode() {
        }
    }

}
