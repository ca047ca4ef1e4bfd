package com.spannable;

/**
 * 缩略条目：图标、标题与它指向的图片地址
 */
public class SpanBean {

    private String imgUrl;
    private int thumnIconResourceID;
    private String titleTextStr;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getThumnIconResourceID() {
        return thumnIconResourceID;
    }

    public void setThumnIconResourceID(int thumnIconResourceID) {
        this.thumnIconResourceID = thumnIconResourceID;
    }

    public String getTitleTextStr() {
        return titleTextStr;
    }

    public void setTitleTextStr(String titleTextStr) {
        this.titleTextStr = titleTextStr;
    }
}
