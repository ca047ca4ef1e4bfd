/*
 * Base for replies that carry only a code and a message. error starts at -1, so a reply without an
 * error key does not read as 0.
 */
package com.welnenix.yangsheng.model;

/**
 * 只带结果码的接口回答: {"error":0, "msg":"..."}
 */
public class ResponseResult {
    private int error = -1;
    private String msg;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
