/*
 * Builds payment-method terms from JSON, one object or a whole array, filling the fields inherited
 * from BaseTerms plus a download URL.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentType extends BaseTerms {

    private static final long serialVersionUID = -3463301617534139129L;
    private String downloadUrl = "";

    public static BaseTerms createFrom(JSONObject json) {
        PaymentType type = new PaymentType();
        // pay_id is read as text and parsed to int. A missing key gives 0, but a non-numeric value
        // throws NumberFormatException. The id is also printed to standard output.
        type.id = Integer.parseInt(json.optString("pay_id", "0"));
        System.out.println("id:" + type.id);
        type.code = json.optString("pay_code", "");
        type.name = json.optString("pay_name", "");
        type.fee = (float) json.optDouble("pay_fee", 0);
        type.desc = json.optString("pay_desc", "");
        type.downloadUrl = json.optString("down_url", "");
        return type;
    }

    /**
     * Returns the elements in array order. The array must be non-null, and each element must be a
     * JSON object or JSONException is thrown.
     */
    public static ArrayList<BaseTerms> createListFrom(JSONArray jsonArray)
            throws JSONException {
        ArrayList<BaseTerms> types = new ArrayList<BaseTerms>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            BaseTerms type = PaymentType.createFrom(jsonArray.getJSONObject(i));
            types.add(type);
        }
        return types;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
