/*
 * Models one message in a conversation, with its text, time, a back_sn reference and whether an
 * administrator sent it. createFrom reads a single JSON record, and createListFrom maps an array
 * through it.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    private String id;
    private String content;
    private String publishTime;
    private String backSN;
    private boolean isAdmin = false;

    /**
     * Every missing string key becomes an empty string, and publishTime is kept as the server's
     * raw text. is_admin counts as true for any nonzero value, so 2 also marks an administrator.
     */
    public static Message createFrom(JSONObject json) {
        Message msg = new Message();
        msg.id = json.optString("m_id", "");
        msg.content = json.optString("message", "");
        msg.publishTime = json.optString("add_time", "");
        msg.backSN = json.optString("back_sn", "");
        msg.isAdmin = (json.optInt("is_admin", 0) != 0);
        return msg;
    }

    /**
     * A null or empty array both yield null rather than an empty list, so callers must check for
     * null before iterating. An element that is not an object throws JSONException.
     */
    public static ArrayList<Message> createListFrom(JSONArray jsonarray) throws JSONException {
        if (jsonarray == null || jsonarray.length() == 0) {
            return null;
        }
        ArrayList<Message> msglist = new ArrayList<Message>();
        int nLength = jsonarray.length();
        for (int i = 0; i < nLength; i++) {
            msglist.add(createFrom(jsonarray.getJSONObject(i)));
        }
        return msglist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBackSN() {
        return backSN;
    }

    public void setBackSN(String backSN) {
        this.backSN = backSN;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}
