/*
 * Reply target for the alias lookup: error carries the result code, and the JSON "data" object is
 * mapped onto the alias field.
 */
package com.welnenix.yangsheng.model;

import com.bean.Alias;
import com.google.gson.annotations.SerializedName;

/**
 * 按病症名查到的病症编号与别名（/treat/plan/alias?name=）
 */
public class Disease {

    private int error;
    @SerializedName("data")
    private Alias alias;

    public int getError() {
        return error;
    }

    public Alias getAlias() {
        return alias;
    }
}
