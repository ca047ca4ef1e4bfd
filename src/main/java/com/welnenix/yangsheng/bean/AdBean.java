/*
 * Gson model for one ad with an id, title, head image URL and link URL, where the JSON keys
 * headimg_url and link_url map to camel-case fields; it exposes getters only.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 主页"我的调养"中的广告
 */
public class AdBean extends BaseBean {

    private String id;
    private String title;
    @SerializedName("headimg_url")
    private String headimgUrl;
    @SerializedName("link_url")
    private String linkUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadimgUrl() {
        return headimgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
