/*
 * Click handler that forwards its menu item to the holder's listener, read at click time, and
 * ignores the click while that listener is null.
 */
package com.valdebex.tech.videoshow.dialog.item;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final ItemDialog.Options.ItemsHolder holder;
    final MenuItem item;

    CancelClickListener(ItemDialog.Options.ItemsHolder holder, MenuItem item) {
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
