/*
 * One news item with a numeric id, title, head image URL and link URL, where headimg_url and
 * link_url map to camel case; KeepNewsListAdapter shows its title and head image.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 养生资讯
 */
public class KeepInfoBean extends BaseBean {

    private int id;
    private String title;
    @SerializedName("headimg_url")
    private String headImgUrl;
    @SerializedName("link_url")
    private String linkUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
