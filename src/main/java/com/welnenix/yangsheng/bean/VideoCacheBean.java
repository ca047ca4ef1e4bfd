/*
 * Carries the video and thumbnail URLs together with their etags for one cached video, mapped to
 * and from JSON by Gson through the SerializedName keys.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

public class VideoCacheBean {
    @SerializedName("thumb_url")
    private String thumb_url;
    @SerializedName("video_url")
    private String video_url;
    @SerializedName("video_etag")
    private String video_etag;
    @SerializedName("thumb_etag")
    private String thumb_etag;
    /**
     * Has no SerializedName, so Gson maps it by its field name xuewei.
     */
    private String xuewei;
    public String getXuewei() {
        return xuewei;
    }
    public void setXuewei(String xuewei) {
        this.xuewei = xuewei;
    }
    public String getVideo_url() {
        return video_url;
    }
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
    public String getThumb_url() {
        return thumb_url;
    }
    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
    public String getVideo_etag() {
        return video_etag;
    }
    public void setVideo_etag(String video_etag) {
        this.video_etag = video_etag;
    }
    public String getThumb_etag() {
        return thumb_etag;
    }
    public void setThumb_etag(String thumb_etag) {
        this.thumb_etag = thumb_etag;
    }
}
