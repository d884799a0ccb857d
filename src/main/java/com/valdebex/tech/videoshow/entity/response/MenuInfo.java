/*
 * A LitePal model: DataSupport maps menuId, name and iconUrl to columns. iconUrl has only a
 * setter, so this class stores it but never returns it.
 */
package com.valdebex.tech.videoshow.entity.response;

import org.litepal.crud.DataSupport;

/**
 * A video category from the server's menu, stored by menuId.
 */
public class MenuInfo extends DataSupport {

    private int menuId;
    private String name;
    private String iconUrl;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
