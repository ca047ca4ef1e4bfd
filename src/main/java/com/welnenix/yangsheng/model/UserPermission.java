/*
 * Reply for the posting-permission check. data is a primitive boolean, so it reads false when the
 * key is absent, and error defaults to 0.
 */
package com.welnenix.yangsheng.model;

/**
 * 用户能否发表艾灸体会（/treat/taste2/access）：data 为真可发表，否则 msg 说明原因
 */
public class UserPermission {

    private int error;
    private boolean data;
    private String msg;

    public int getError() {
        return error;
    }

    public boolean isData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
