/*
 * Menu entry data: an id, a public title and a package-visible icon, set together by the
 * three-argument constructor.
 */
package com.valdebex.tech.videoshow.dialog.item;

import android.graphics.drawable.Drawable;

/**
 * item类
 */
public final class MenuItem {

    private int id;

    public MenuItem() {
    }

    public MenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String title;
    Drawable icon;

}
