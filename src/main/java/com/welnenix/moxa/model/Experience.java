package com.welnenix.moxa.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一条灸疗体会: 发布人, 发布时间, 内容
 */
public class Experience {

    private User publisher;
    private String publishTime;
    private String content;

    public User getPublisher() {
        return publisher;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getContent() {
        return content;
    }

    public static Experience parseFrom(JSONObject json) {
        Experience e = new Experience();
        e.publisher = new User();
        e.publisher.setUserId(json.optString("username"));
        e.publisher.setNickName(json.optString("nickname"));
        e.publisher.setIconUrl(json.optString("avatar"));
        e.publishTime = json.optString("created_time");
        e.content = json.optString("content");
        return e;
    }

    public static ArrayList<Experience> parseListFrom(JSONArray array) {
        ArrayList<Experience> list = new ArrayList<Experience>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(parseFrom(obj));
            }
        }
        return list;
    }
}
