/*
 * Reply target for the resolution status. data keeps the status code as a string, and error
 * defaults to 0 when the key is absent.
 */
package com.welnenix.yangsheng.model;

/**
 * 问题是否已解决："0" 未评价，"1" 已解决，"2" 未解决
 */
public class QuestionStatus {

    private int error;
    private String data;

    public int getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
