/*
 * Response model for trending search keywords, holding an error code and a list of entries that
 * each carry one keyword string.
 */
package com.welnenix.yangsheng.bean;

import java.util.List;

/**
 * 热搜关键词列表
 */
public class HotKeywordListBean {

    private int error;
    private List<DataBean> data;

    public int getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
