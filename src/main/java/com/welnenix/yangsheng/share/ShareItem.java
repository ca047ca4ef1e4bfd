/*
 * Serializable holder of what gets shared: title, text, link, thumbnail and a list of image URLs,
 * each read and written through plain accessors.
 */
package com.welnenix.yangsheng.share;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享的内容：标题、摘要、链接、缩略图
 */
public class ShareItem implements Serializable {
    private String title;
    private String content;
    private String linkUrl;
    private String thumbUrl;
    private String appName;
    /**
     * Declared as ArrayList rather than List, so the field type is Serializable along with the
     * item; the setter keeps the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<String> imgeUrls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAppName() {
        return appName;
    }

    public ArrayList<String> getImgeUrls() {
        return imgeUrls;
    }

    public void setImgeUrls(ArrayList<String> imgeUrls) {
        this.imgeUrls = imgeUrls;
    }
}
