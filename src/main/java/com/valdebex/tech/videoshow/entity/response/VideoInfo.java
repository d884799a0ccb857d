/*
 * Both a LitePal model, stored and queried through DataSupport, and Serializable, so one video can
 * travel whole in an Intent or Bundle. It holds server fields such as url, thumbUrl, the share
 * texts and the counts next to local ones such as path and thumbPath. VideoListAdapter's thumbnail
 * routine reads thumbPath first and decodes a frame from path when it is blank. Many fields have
 * only setters, and toString prints a subset.
 */
package com.valdebex.tech.videoshow.entity.response;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A video: one from the server's list (source 3), recorded on the device (source 2) or found in
 * the media store (source 1). Stored rows are queried by source and path.
 */
public class VideoInfo extends DataSupport implements Serializable {

    /**
     * Every field is a primitive or a String, which keeps the Serializable form valid; a new field
     * of another type must itself be Serializable or be transient.
     */
    private int videoId;
    private String name;
    private String mimeType;
    private int type;
    private String typeName;
    private String des;
    private String url;
    private String thumbUrl;
    /**
     * Blank means no thumbnail file; showThumbnail then extracts a frame from path instead.
     */
    private String thumbPath;
    /** Local file of the video. */
    private String path;
    /** Seconds, as text. */
    private String duration;
    /** Bytes. */
    private long size;
    private int hasVoice;
    private long createTime;
    private String shareTitle;
    private String shareDes;
    private String shareUrl;
    private int watchCount;
    private int praise;
    private int source;
    private boolean ad;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * showThumbnail's fallback source when thumbPath is blank.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setHasVoice(int hasVoice) {
        this.hasVoice = hasVoice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    @Override
    public String toString() {
        // Leaves out the description, share, count, voice and ad fields, so two videos that differ
        // only there print alike.
        return "VideoInfo{" +
                "videoId=" + videoId +
                ", name='" + name + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", url='" + url + '\'' +
                ", duration='" + duration + '\'' +
                ", size=" + size +
                ", source=" + source +
                '}';
    }
}
