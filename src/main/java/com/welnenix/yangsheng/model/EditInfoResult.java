/*
 * Gson model holding two integers read from the "error" and "num" JSON fields. A field absent from
 * the JSON stays 0.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

public class EditInfoResult {

    @SerializedName("error")
    private int error;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Declared after its accessors but still mapped from "num" by the annotation.
     */
    @SerializedName("num")
    private int num;

}
