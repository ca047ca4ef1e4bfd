/*
 * Models one notification about a like or a comment on a post and parses a notification response's
 * JSON into a list. parse reads the error code and the server timestamp, copies each message's
 * flat fields, and builds its subject post through SNSBean.parseSNSBean. The timestamp lives in a
 * static field shared across calls and is updated through setTimeStamp, which ignores empty
 * values. Messages without a subject object are left out of the result.
 */
package com.welnenix.yangsheng.friend.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSMessageBean {
    /**
     * Possible values of msg_type; parse stores the raw int and does not check it against these.
     */
    public static final int MSG_PRAISE = 0;
    public static final int MSG_REPLY = 1;

    private String id;
    private String sid;
    private int msg_type;
    private String operate_uid;
    private String target_uid;
    private String reply_id;
    private String created_at;
    private int read_flag; // 是否已被查看
    private String rContent; // 评论内容
    private String rDisabled; // 评论是否删除，1 删除
    /**
     * String form of the deleted marker, matching rDisabled, which parse keeps as the raw string.
     */
    public static final String HAS_DELETE = "1";
    private String operate_name;
    private String operate_remark;
    private String operate_avatar;
    /**
     * Shared across all instances and parse calls; it stays empty until a response carries a
     * non-empty timestamp.
     */
    private static String timeStamp = "";

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setrContent(String rContent) {
        this.rContent = rContent;
    }

    public String getrDisabled() {
        return rDisabled;
    }

    public void setrDisabled(String rDisabled) {
        this.rDisabled = rDisabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getOperate_uid() {
        return operate_uid;
    }

    public void setOperate_uid(String operate_uid) {
        this.operate_uid = operate_uid;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getrContent() {
        return rContent;
    }

    public String getOperate_name() {
        return operate_name;
    }

    public void setOperate_name(String operate_name) {
        this.operate_name = operate_name;
    }

    public String getOperate_remark() {
        return operate_remark;
    }

    public void setOperate_remark(String operate_remark) {
        this.operate_remark = operate_remark;
    }

    public String getOperate_avatar() {
        return operate_avatar;
    }

    public void setOperate_avatar(String operate_avatar) {
        this.operate_avatar = operate_avatar;
    }

    public int getRead_flag() {
        return read_flag;
    }

    public void setRead_flag(int read_flag) {
        this.read_flag = read_flag;
    }

    public SNSBean getSubject() {
        return subject;
    }

    public void setSubject(SNSBean subject) {
        this.subject = subject;
    }

    /**
     * The post the message refers to. parse adds a message to its result only after setting this,
     * so every listed message has a subject.
     */
    private SNSBean subject;

    /**
     * Unlike SNSBean.parse, a missing error key makes getInt throw, and the caught JSONException
     * leaves an empty list; a non-zero error also gives an empty list. A missing or non-array data
     * field returns the empty list early. If an element is not an object or its subject fails to
     * parse, the exception ends the loop and the messages collected so far are returned.
     */
    public static List<SNSMessageBean> parse(String body) {
        List<SNSMessageBean> list = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(body);

            if (rootObject.getInt("error") == 0) {
                // optString gives the empty string when timestamp is absent, which setTimeStamp
                // ignores, so the last known value survives.
                setTimeStamp(rootObject.optString("timestamp"));
                JSONArray msgArray = rootObject.optJSONArray("data");
                if (msgArray == null) {
                    return list;
                }
                for (int i = 0; i < msgArray.length(); i++) {
                    SNSMessageBean snsMessageBean = new SNSMessageBean();
                    JSONObject msgObject = msgArray.getJSONObject(i);
                    snsMessageBean.setCreated_at(msgObject.optString("created_at"));
                    snsMessageBean.setId(msgObject.optString("id"));
                    snsMessageBean.setMsg_type(msgObject.optInt("msg_type"));
                    snsMessageBean.setOperate_avatar(msgObject.optString("operate_avatar"));
                    snsMessageBean.setOperate_name(msgObject.optString("operate_name"));
                    snsMessageBean.setOperate_remark(msgObject.optString("operate_remark"));
                    snsMessageBean.setOperate_uid(msgObject.optString("operate_uid"));
                    snsMessageBean.setrContent(msgObject.optString("rContent"));
                    snsMessageBean.setrDisabled(msgObject.optString("rDisabled"));
                    snsMessageBean.setRead_flag(msgObject.optInt("read_flag"));
                    snsMessageBean.setSid(msgObject.optString("sid"));
                    snsMessageBean.setTarget_uid(msgObject.optString("target_uid"));
                    snsMessageBean.setReply_id(msgObject.optString("reply_id"));
                    // 解析数据
                    JSONObject subjectObject = msgObject.optJSONObject("subject");
                    // Skipped rather than added with a null subject, so the result can be shorter
                    // than the data array.
                    if (subjectObject == null) {
                        continue;
                    }
                    snsMessageBean.setSubject(SNSBean.parseSNSBean(subjectObject));
                    list.add(snsMessageBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getTimeStamp() {
        return timeStamp;
    }

    /**
     * TextUtils.isEmpty is true for both null and the empty string, so neither overwrites a stored
     * timestamp; any other string, even whitespace, replaces it.
     */
    public static void setTimeStamp(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return;
        }
        SNSMessageBean.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "SNSMessageBean{" +
                "id='" + id + '\'' +
                ", sid='" + sid + '\'' +
                ", msg_type=" + msg_type +
                ", operate_uid='" + operate_uid + '\'' +
                ", target_uid='" + target_uid + '\'' +
                ", reply_id='" + reply_id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", read_flag=" + read_flag +
                ", rContent='" + rContent + '\'' +
                ", rDisabled=" + rDisabled +
                ", operate_name='" + operate_name + '\'' +
                ", operate_remark='" + operate_remark + '\'' +
                ", operate_avatar='" + operate_avatar + '\'' +
                ", subject=" + subject +
                '}';
    }
}
