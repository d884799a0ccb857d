/*
 * A LitePal model: extending DataSupport lets it be saved and queried as a table row, with its
 * fields mapped to columns. bannerId, interstitialId, fbCounts and mFaceBookInterstitialId have
 * only setters here, so within this class they are read back only through toString.
 */
package com.valdebex.tech.videoshow.entity.response;

import org.litepal.crud.DataSupport;

/**
 * The ads section of the server's answer, kept as the table's one row.
 */
public class AdsInfo extends DataSupport {

    private String appId;
    private String bannerId;
    private String interstitialId;
    private int count;
    private int fbCounts;
    private String mFaceBookInterstitialId;
    /** When this copy was stored. */
    private long createTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFbCounts(int fbCounts) {
        this.fbCounts = fbCounts;
    }

    public void setmFaceBookInterstitialId(String mFaceBookInterstitialId) {
        this.mFaceBookInterstitialId = mFaceBookInterstitialId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "AdsInfo{" +
                "appId='" + appId + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", interstitialId='" + interstitialId + '\'' +
                ", count=" + count +
                ", fbCounts=" + fbCounts +
                ", mFaceBookInterstitialId='" + mFaceBookInterstitialId + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
