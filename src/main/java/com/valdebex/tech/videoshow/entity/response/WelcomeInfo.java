/*
 * Plain data holder for the welcome section, filled and read only through its getters and setters;
 * implementing Serializable lets the whole object go through Java serialization.
 */
package com.valdebex.tech.videoshow.entity.response;

import java.io.Serializable;

/**
 * The welcome section of the server's answer: the image shown at start and what a tap on it
 * opens (type 2: the app pkgName, installed or downloaded from url; else the page at url).
 */
public class WelcomeInfo implements Serializable {

    /**
     * Decides what a tap on the welcome image opens: 2 means the app pkgName, and any other value
     * means the page at url.
     */
    private int type;
    private String url;
    private String pkgName;
    private int imgId;
    private String imgUrl;
    private String imgDes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgDes() {
        return imgDes;
    }

    public void setImgDes(String imgDes) {
        this.imgDes = imgDes;
    }
}
