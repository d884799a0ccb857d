/*
 * Forwards a confirm click as its menu item to the holder's current listener; when no listener is
 * set, the click does nothing.
 */
package com.valdebex.tech.videoshow.dialog.item;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    final ItemDialog.Options.ItemsHolder holder;
    final MenuItem item;

    ConfirmClickListener(ItemDialog.Options.ItemsHolder holder, MenuItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        if (holder.listener != null) {
            holder.listener.onItemSelected(item);
        }

    }

}
