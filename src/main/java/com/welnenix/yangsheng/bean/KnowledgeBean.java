/*
 * One knowledge article with a numeric id, title, content, link URL and update time, where
 * link_url and u_time map to camel-case fields. KnowledgeListAdapter shows only its title.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 养生知识
 */
public class KnowledgeBean extends BaseBean {

    private int id;
    private String title;
    private String content;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("u_time")
    private String uTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getuTime() {
        return uTime;
    }
}
