/*
 * Turns a JSON array of like records into PraiseBean objects, passing each string field through
 * the inherited getReallyValue before storing it with the inherited setters.
 */
package com.welnenix.yangsheng.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseBean extends CommonBean {
    /**
     * A null array gives an empty list rather than null. A missing key reaches getReallyValue as
     * the empty string from optString. An element that is not an object makes getJSONObject throw
     * to the caller.
     */
    public static List<PraiseBean> parse(JSONArray array) throws JSONException {
        int length = array == null ? 0 : array.length();
        List<PraiseBean> praiseBeans = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            PraiseBean praiseBean = new PraiseBean();
            JSONObject object = array.getJSONObject(i);
            praiseBean.setRemark_name(getReallyValue(object.optString("remark_name")));
            praiseBean.setCreated_uid(getReallyValue(object.optString("created_uid")));
            praiseBean.setCreated_name(getReallyValue(object.optString("created_name")));
            praiseBean.setId(getReallyValue(object.optString("id")));
            praiseBean.setSid(getReallyValue(object.optString("sid")));
            praiseBeans.add(praiseBean);
        }
        return praiseBeans;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
