/*
 * Serializable holder for a favorited item's id, tag, title, summary, link URL and image URL, each
 * with a plain getter and setter. mCreateTime starts as null and has no accessor here. The fields
 * are protected, so subclasses can read and set them directly.
 */
package com.welnenix.yangsheng.util;

import java.io.Serializable;

public class FavoritItem implements Serializable{

	/**
	 * A fixed serialVersionUID lets serialized items be read back only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	protected String mId;
    protected String mTag;
    protected String mTitle;
    protected String mSummary;
    protected String mLinkUrl;
    protected String mImgUrl;
    protected String mCreateTime = null;

    public String getId() {
        return mId;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public void setLinkUrl(String url) {
        mLinkUrl = url;
    }

    public void setImgUrl(String url) {
        mImgUrl = url;
    }
}
