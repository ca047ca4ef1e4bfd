/*
 * Reply wrapper that keeps info as a raw Gson JsonObject rather than a typed model, so user fields
 * are read by key. error starts at -1.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.JsonObject;

/**
 * /user/getInfo 的回答: {"error":0, "info":{用户的字段}}
 */
public class UserInfo {
    private int error = -1;
    private String msg;
    private JsonObject info;

    public int getError() {
        return error;
    }

    public JsonObject getInfo() {
        return info;
    }
}
