package com.welnenix.yangsheng.model;

import java.util.List;

/**
 * 常见问题列表 (/commonquestion/getList) 的回答: {"error":0, "data":[{id, title, content, link_url, utime}]}
 */
public class Question {
    private int error = -1;
    private String msg;
    private List<QuestionSearchResult.Data.QItem> data;

    public int getError() {
        return error;
    }

    public List<QuestionSearchResult.Data.QItem> getData() {
        return data;
    }
}
