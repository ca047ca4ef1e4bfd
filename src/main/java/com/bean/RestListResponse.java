package com.bean;

import java.util.List;

/**
 * 列表接口的返回：error 为 0 表示成功，data 为数据列表
 */
public class RestListResponse<T> {
    private int error;
    private List<T> data;

    public int getError() {
        return error;
    }

    public List<T> getData() {
        return data;
    }
}
