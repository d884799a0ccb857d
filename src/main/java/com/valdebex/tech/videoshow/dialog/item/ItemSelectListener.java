/*
 * Callback that receives the menu item chosen in an item dialog.
 */
package com.valdebex.tech.videoshow.dialog.item;

/**
 * item点击事件监听器
 */
public interface ItemSelectListener {
    void onItemSelected(MenuItem item);
}
