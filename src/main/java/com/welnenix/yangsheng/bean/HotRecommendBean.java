/*
 * Model for one hot moxibustion package, with a numeric id, a title, an image URL under the JSON
 * key img_url, and a uri string; it exposes getters only.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 主页"我的调养"中的热门艾灸套餐
 */
public class HotRecommendBean extends BaseBean {

    private int id;
    private String title;
    @SerializedName("img_url")
    private String imgUrl;
    private String uri;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUri() {
        return uri;
    }
}
