/*
 * A plain request bean: getters and setters over five fields with no checks. Getters return empty
 * strings or 0 until a setter stores something else, including null.
 */
package com.valdebex.tech.videoshow.entity.request;

/**
 * A feedback message with the device it comes from; fields start as empty strings or zero.
 */
public class UserFeedBackInfo {
    private String androidId = "";
    private String mac = "";
    private int type = 0;
    private String msg = "";
    /** How to reach the user, as typed. */
    private String connect = "";

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }
}
