/*
 * Bean for a shared-link post, built by parse from a JSON object.
 */
package com.welnenix.yangsheng.friend.bean;

import org.json.JSONObject;

/**
 * 链接动态：分享的文章标题（描述）、配图和地址。
 */
public class LinkData {
    private String desc;
    private String imgUrl;
    private String linkUrl;

    public static LinkData parse(JSONObject object) {
        LinkData data = new LinkData();
        // A null object gives an instance with all fields null, while missing keys give empty
        // strings.
        if (object != null) {
            data.desc = object.optString("desc");
            data.imgUrl = object.optString("imgUrl");
            data.linkUrl = object.optString("linkUrl");
        }
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
