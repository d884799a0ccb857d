/*
 * A LitePal model: DataSupport maps userName and imgUrl to columns of its table. It has plain
 * accessors with no checks.
 */
package com.valdebex.tech.videoshow.entity.response;

import org.litepal.crud.DataSupport;

/**
 * The signed-in user, stored as one row until logout.
 */
public class LoginResult extends DataSupport {

    private String userName;
    /** Photo url of the account. */
    private String imgUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
