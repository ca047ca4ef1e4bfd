package com.bean;

/**
 * 接口的返回：error 为 0 表示成功，data 为数据
 */
public class RestResponse<T> {
    private int error;
    private T data;
    private String msg;

    public int getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
