package com.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 常见问题 (FAQ) 条目; 字段名与服务器返回的 JSON 相同 (列表缓存按 Gson 读回). */
public class QuestionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String content;
    public String textArea;
    public String linkUrl;
    public String createTime;

    public static QuestionBean build(JSONObject obj) {
        QuestionBean bean = new QuestionBean();
        bean.id = obj.optString("id");
        bean.title = obj.optString("title");
        bean.content = obj.optString("content");
        bean.textArea = obj.optString("textArea");
        bean.linkUrl = obj.optString("linkUrl");
        bean.createTime = obj.optString("createTime");
        return bean;
    }

    /** /commonquestion/getList 的回答: {"error":0, "data":[...]} (data 也可以是带 data 数组的对象). */
    public static List<QuestionBean> parse(String response) {
        List<QuestionBean> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.optJSONArray("data");
            if (array == null && json.optJSONObject("data") != null) {
                array = json.optJSONObject("data").optJSONArray("data");
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(build(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
