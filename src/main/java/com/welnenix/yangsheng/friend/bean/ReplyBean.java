/*
 * Holds one comment on a post and builds a list of them from a JSON array. Besides the fields
 * inherited from CommonBean, it keeps the comment text, a disabled flag, and the uid, name and
 * remark of the user being answered. parse fills both the inherited and the own fields from each
 * array element.
 */
package com.welnenix.yangsheng.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyBean extends CommonBean {
    private String content;
    private String target_uid;
    /**
     * Stays 0 unless set; parse stores optInt's result, which is also 0 when the key is absent.
     */
    private int disabled = 0;
    private String created_remark;
    private String target_name;
    private String target_remark;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getCreated_remark() {
        return created_remark;
    }

    public void setCreated_remark(String created_remark) {
        this.created_remark = created_remark;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public String getTarget_remark() {
        return target_remark;
    }

    public void setTarget_remark(String target_remark) {
        this.target_remark = target_remark;
    }

    /**
     * Returns an empty list for a null array, so callers can pass optJSONArray output straight in.
     * Only the remark and target name fields go through getReallyValue; the others keep
     * optString's raw value, which is the empty string when a key is missing.
     */
    public static List<ReplyBean> parse(JSONArray array) throws JSONException {
        int length = array == null ? 0 : array.length();
        List<ReplyBean> replyBeans = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ReplyBean replyBean = new ReplyBean();
            // Throws JSONException if an element is not an object, which ends the whole parse and
            // discards the replies built so far.
            JSONObject object = array.getJSONObject(i);
            replyBean.setSid(object.optString("sid"));
            replyBean.setId(object.optString("id"));
            replyBean.setContent(object.optString("content"));
            replyBean.setCreated_remark(getReallyValue(object.optString("created_remark")));
            replyBean.setDisabled(object.optInt("disabled"));
            replyBean.setCreated_uid(object.optString("created_uid"));
            replyBean.setCreated_name(object.optString("created_name"));
            replyBean.setRemark_name(getReallyValue(object.optString("created_remark")));
            replyBean.setTarget_uid(object.optString("target_uid"));
            replyBean.setTarget_name(getReallyValue(object.optString("target_name")));
            replyBean.setTarget_remark(getReallyValue(object.optString("target_remark")));
            replyBeans.add(replyBean);
        }
        return replyBeans;
    }
}
