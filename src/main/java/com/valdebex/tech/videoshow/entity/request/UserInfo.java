/*
 * Mutable request bean of device and app fields with getters, setters and a readable toString.
 * Each string field starts empty and each number starts at zero, so an unset value reads as "" or
 * 0 rather than null. The exception is customId, which has no initializer. Setters accept any
 * value, null included, and do no checks.
 */
package com.valdebex.tech.videoshow.entity.request;

public class UserInfo {
    /**
     * Setting a string field to null replaces the empty default, and toString then prints it as
     * 'null'.
     */
    private String androidId = "";
    private String mac = "";
    private int sdkVer = 0;
    private String locale = "";
    private String model = "";
    private int netState = 0;
    private String pixels = "";
    private int softVer = 0;
    private long currTime = 0;
    /**
     * Starts as null, unlike the other fields, so getCustomId returns null until it is set.
     */
    private String customId;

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

    public int getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(int sdkVer) {
        this.sdkVer = sdkVer;
    }

    public String getLocale() {
        return locale;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getNetState() {
        return netState;
    }

    public void setNetState(int netState) {
        this.netState = netState;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getPixels() {
        return pixels;
    }

    public void setPixels(String pixels) {
        this.pixels = pixels;
    }

    public int getSoftVer() {
        return softVer;
    }

    public void setSoftVer(int softVer) {
        this.softVer = softVer;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes and numbers are left bare, e.g. sdkVer=0,
        // locale=''.
        return "UserInfo{" +
                "androidId='" + androidId + '\'' +
                ", mac='" + mac + '\'' +
                ", sdkVer=" + sdkVer +
                ", locale='" + locale + '\'' +
                ", model='" + model + '\'' +
                ", netState=" + netState +
                ", pixels='" + pixels + '\'' +
                ", softVer=" + softVer +
                ", currTime=" + currTime +
                ", customId='" + customId + '\'' +
                '}';
    }
}
