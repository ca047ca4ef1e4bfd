package com.hyphenate.easeui.bean;

/**
 * 接口的通用返回：error 为 0 表示成功，msg 为说明
 */
public class RequestBean {

    private int error;
    private String msg;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "RequestBean{error=" + error + ", msg='" + msg + "'}";
    }
}
