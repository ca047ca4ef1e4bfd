/*
 * Serializable news or ad entry with a title, summary, link and action URLs, a head image URL and
 * a read tag. getCacheData rebuilds a cached first page by reading the raw string stored under the
 * given key in DataCacheManager and passing it to WebInfoService.parse.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.io.Serializable;
import java.util.LinkedList;

/** 资讯/广告条目 (发现页 ad:/// 链接、资讯页横幅、收藏的文章). */
public class NewsEntry implements Serializable {
    /**
     * Pinned at 1, so Java serialization does not derive an id from the class shape. Changing it
     * makes previously serialized entries fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String summary;
    private String linkUrl;
    private String action_url;
    private String headImgUrl;
    private String tag;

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

    /**
     * Returns the same field as getHeadImgUrl, so both names read headImgUrl.
     */
    public String getHeadimg_rul() {
        return headImgUrl;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    /** 已读 / 未读 (CenterOfNewsActivity.READ_TAG / NOREAD_TAG) */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** 缓存的资讯列表第一页 (WebInfoService.readInfoPage 存入) */
    public static LinkedList<NewsEntry> getCacheData(Context context, String cacheKey) {
        // The cache lookup and the parse are chained in one call, so the result and its handling
        // of a missing entry come straight from WebInfoService.parse.
        return WebInfoService.parse(context, DataCacheManager.getInstance(context).getCacheData(cacheKey));
    }
}
