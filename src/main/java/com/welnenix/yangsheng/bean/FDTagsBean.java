/*
 * Serializable tag with an id, a name and an operator uid, plus three static builders: one per
 * JSON object, one for a JSON array, and one that turns newline-separated text into name-only
 * tags.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论中标签业务bean
 *
 */
public class FDTagsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String operate_uid;
    private String name;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getOperate_uid() {
        return operate_uid;
    }
    public void setOperate_uid(String operate_uid) {
        this.operate_uid = operate_uid;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return "FDTagsBean{" +
                "id=" + id +
                ", operate_uid='" + operate_uid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Builds one bean per array position in order, so the result size equals jsonArray.length().
     */
    public static List<FDTagsBean> parseList(JSONArray jsonArray){
        List<FDTagsBean> mTagsBeanList = new ArrayList<>();
        for(int i = 0;i<jsonArray.length();i++){
            FDTagsBean bean =  parseBean(jsonArray.optJSONObject(i));
            mTagsBeanList.add(bean);
        }
        return mTagsBeanList;
    }

    /**
     * Missing keys fall back to org.json defaults, 0 for id and "" for strings; operate_uid is
     * read from the "target_uid" key.
     */
    public static FDTagsBean parseBean(JSONObject object){
        FDTagsBean bean = new FDTagsBean();
        bean.setId(object.optInt("id"));
        bean.setName(object.optString("name"));
        bean.setOperate_uid(object.optString("target_uid"));

        return bean;
    }

    /**
     * String.split drops trailing empty pieces, so "a\nb\n" gives two tags and "" gives one tag
     * with an empty name; id stays 0 and operate_uid stays null.
     */
    public static List<FDTagsBean> getTags(String content) {

        List<FDTagsBean> mTagsBeanList = new ArrayList<>();
        String[] tags = content.split("\n");
        for (String str: tags) {
            FDTagsBean bean = new FDTagsBean();
            bean.setName(str);
            mTagsBeanList.add(bean);
        }

        return mTagsBeanList;
    }
}
