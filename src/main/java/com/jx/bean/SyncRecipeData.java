package com.jx.bean;

import java.util.List;

/**
 * 同步处方（/treat/plan/sync）的返回：data 按上传顺序给出每个处方在服务器上的编号，负数表示失败
 */
public class SyncRecipeData {

    private int error;
    private String msg;
    private List<String> data;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
