/*
 * Wraps a PopupWindow inflated from a layout, configured through builder-style calls and public
 * fields. setDefaults must come before build(), because build() inflates layoutId and sizes the
 * window with width and height. prepareShow then copies focusable and outsideTouchable onto the
 * window, so it has to run before showing. Positions come from the static calculateX and
 * calculateY. When atAnchorView is set, globalLayoutListener moves the popup again once the
 * content's laid-out size is known, because a WRAP_CONTENT popup has no real size before layout.
 */
package com.valdebex.tech.videoshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.valdebex.tech.videoshow.R;

/**
 * The popup under the upload screen's title that picks the videos shown: all, recorded or
 * downloaded (R.layout.popup_bucket). Set up with setDefaults / setOptions and the public fields,
 * then build(); the caller places it with calculateX / calculateY and shows it as a drop-down.
 */
public final class BucketPopup {

    public PopupWindow popupWindow;
    /**
     * Reaches the window only through prepareShow; changing it afterwards has no effect until
     * prepareShow is called again.
     */
    public boolean focusable;
    /** Told when the popup closes; read at that time, so it may be set after build(). */
    public PopupWindow.OnDismissListener dismissListener;
    public View anchorView;
    public int offsetX;
    public int offsetY;
    public int verticalGravity;
    public int horizontalGravity;
    /** Placed at anchorView: once laid out, the popup moves to where its real size puts it. */
    public boolean atAnchorView;

    private final Context context;
    private int layoutId;
    private int width;
    private int height;
    private boolean outsideTouchable;
    /**
     * Null until build() runs; getContentView, findViewById and globalLayoutListener all depend on
     * it being set.
     */
    private View contentView;

    /** Added to the content's tree for one show: runs once, when the content is laid out. */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Unregisters first so it acts only once per registration; otherwise every later
            // layout pass would move the popup again.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (atAnchorView) {
                // Offsets are recomputed from the content's real width and height; -1 for both
                // sizes keeps the window's current size.
                popupWindow.update(anchorView,
                        calculateX(anchorView, horizontalGravity, contentView.getWidth(), offsetX),
                        calculateY(anchorView, verticalGravity, contentView.getHeight(), offsetY), -1, -1);
            }
        }
    };

    public BucketPopup(Context context) {
        this.context = context;
    }

    /** The bucket list, as large as its content. */
    public BucketPopup setDefaults() {
        layoutId = R.layout.popup_bucket;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    /** A touch outside closes the popup. */
    public BucketPopup setOptions() {
        outsideTouchable = true;
        return this;
    }

    public BucketPopup build() {
        // Inflated with no parent, so the popup's size comes from the width and height given to
        // the PopupWindow.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        // Outside touches reach a popup window only when it has a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    /** Hands the current options to the window before it is shown. */
    public void prepareShow() {
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * The drop-down x offset for a popup of the given width: gravity 0 lines up the left edges,
     * 1 centres it on the anchor, 2 lines up the right edges; x is added.
     */
    public static int calculateX(View anchor, int gravity, int width, int x) {
        switch (gravity) {
            case 1:
                // Example: for an anchor 300 wide, a popup 100 wide and x 0, this returns 100,
                // which centres the popup. Any gravity other than 1 or 2 falls through to 0.
                return x + (anchor.getWidth() - width) / 2;
            case 2:
                return x + anchor.getWidth() - width;
            default:
                return x;
        }
    }

    /**
     * The drop-down y offset for a popup of the given height: gravity 0 puts it above the anchor,
     * 1 centres it on the anchor, 2 below it; y is added.
     */
    public static int calculateY(View anchor, int gravity, int height, int y) {
        switch (gravity) {
            case 0:
                // Drop-down offsets start at the anchor's bottom edge, so subtracting the anchor
                // height and then the popup height lifts the popup fully above it: anchor 40,
                // popup 200, y 0 gives -240.
                return y - anchor.getHeight() - height;
            case 1:
                // With the same numbers this gives -120, which puts the popup's centre on the
                // anchor's centre.
                return y - (anchor.getHeight() + height) / 2;
            default:
                // Gravity 2 and any other value leave the popup directly under the anchor, shifted
                // by y.
                return y;
        }
    }
}
