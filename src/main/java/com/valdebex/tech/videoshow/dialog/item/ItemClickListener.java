/*
 * Passes the clicked item to whatever listener the holder has when the click happens; a null
 * listener drops the click.
 */
package com.valdebex.tech.videoshow.dialog.item;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    final ItemDialog.Options.ItemsHolder holder;
    final MenuItem item;

    ItemClickListener(ItemDialog.Options.ItemsHolder holder, MenuItem item) {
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
