/*
 * A Serializable bean, so the whole update record can travel in an Intent or Bundle; plain
 * accessors with no checks. UpdateDialog compares forceUpdate with 1, uses verCode as the
 * notification id, shows verName in its texts and downloads from url.
 */
package com.valdebex.tech.videoshow.entity.response;

import java.io.Serializable;

/**
 * The update section of the server's answer: the newest version and where to get it.
 */
public class UpdateInfo implements Serializable {

    /**
     * Also the id of UpdateDialog's download notification.
     */
    private int verCode;
    private String verName;
    private String url;
    /** 1 when the update may not be dismissed. */
    private int forceUpdate;
    private int source;

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
