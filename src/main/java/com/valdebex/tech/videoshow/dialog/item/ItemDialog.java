/*
 * Builds its content in code: a vertical LinearLayout gets one inflated item_menu row per listed
 * MenuItem, then the confirm and cancel rows, each with a listener that holds the holder and its
 * item. BaseDialog's params are then set so the sheet spans the width at the bottom. The caller
 * fills Options before construction; rows are built once, so items added to the holder later don't
 * appear.
 */
package com.valdebex.tech.videoshow.dialog.item;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of menu items (icon and title) followed by a confirm and a cancel row, the
 * options' confirm and cancel items. Every click hands its MenuItem to the listener of the
 * options' holder.
 */
public final class ItemDialog extends BaseDialog {

    public ItemDialog(Activity activity, Options options) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.dialog_background);
        // Listeners get the holder itself, not its current listener, so a listener assigned to the
        // holder after this point still receives clicks.
        Options.ItemsHolder holder = options.holder;
        for (MenuItem item : holder.items) {
            addRow(list, item, new ItemClickListener(holder, item));
        }
        // confirm and cancel must be set: addRow reads their title and icon.
        addRow(list, options.confirm, new ConfirmClickListener(holder, options.confirm));
        addRow(list, options.cancel, new CancelClickListener(holder, options.cancel));
        setContentView(list);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }

    private static void addRow(LinearLayout list, MenuItem item, View.OnClickListener listener) {
        // Requires item_menu's root view to be a TextView. Inflating against the list with attach
        // false gives the row the list's layout params before addView.
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_menu, list, false);
        row.setText(item.title);
        // The icon goes left of the title, at its own size.
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setOnClickListener(listener);
        list.addView(row);
    }

    public static final class Options {
        public final ItemsHolder holder = new ItemsHolder();
        public MenuItem confirm;
        public MenuItem cancel;

        /** The listed items and the listener every row's click goes to, read at click time. */
        public static final class ItemsHolder {
            public final List<MenuItem> items = new ArrayList<>();
            public ItemSelectListener listener;
        }
    }
}
