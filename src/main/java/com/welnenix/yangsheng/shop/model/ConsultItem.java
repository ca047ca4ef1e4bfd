/*
 * Holds one consult contact as a type and a code, read from a compact JSON object with keys t and
 * n.
 */
package com.welnenix.yangsheng.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultItem {
    private String type;
    private String code;
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_PHONE = "tel";

    public ConsultItem() {

    }


    public ConsultItem(String type, String code) {
        this.type = type;
        this.code = code;
    }

    /**
     * A null object yields null. getString throws JSONException when either t or n is missing, so
     * both keys are required.
     */
    public static ConsultItem createFrom(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        ConsultItem itemResult = new ConsultItem();
        itemResult.type = jsonObject.getString("t");
        itemResult.code = jsonObject.getString("n");
        return itemResult;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
