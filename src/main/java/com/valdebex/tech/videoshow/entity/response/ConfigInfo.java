/*
 * Serializable response holder grouping update, welcome and video sub-objects with a menu string;
 * each field stays null until its setter runs.
 */
package com.valdebex.tech.videoshow.entity.response;

import java.io.Serializable;

/**
 * Java serialization throws NotSerializableException if a non-null field's type is not
 * Serializable.
 */
public class ConfigInfo implements Serializable {

    private UpdateInfo updateInfo;
    private WelcomeInfo welcomeInfo;
    private String menu;
    private VideoInfo videoInfo;

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public WelcomeInfo getWelcomeInfo() {
        return welcomeInfo;
    }

    public void setWelcomeInfo(WelcomeInfo welcomeInfo) {
        this.welcomeInfo = welcomeInfo;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
