/*
 * Generic page of search results whose rows are BaseBean subtypes. It holds the current and last
 * page numbers, the next page's URL and the rows, with current_page, last_page and next_page_url
 * mapped to camel-case fields.
 */
package com.welnenix.yangsheng.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索结果分类的分页数据（养生资讯、养生知识）
 */
public class KeepClassifyDataBean<T extends BaseBean> {

    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("last_page")
    private int lastPage;
    @SerializedName("next_page_url")
    private String nextPageUrl;
    private List<T> data;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public List<T> getData() {
        return data;
    }
}
