package com.welnenix.yangsheng.news;

import java.io.Serializable;

/** 资讯/广告条目 (发现页 ad:/// 链接、资讯页横幅、收藏的文章). */
public class NewsEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String summary;
    private String linkUrl;
    private String action_url;
    private String headImgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public String getHeadimg_rul() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
