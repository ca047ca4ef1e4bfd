/*
 * Models one feed post and decodes a feed response's JSON into a list of them. parse checks the
 * response's error code, records the server timestamp in a shared static field, then hands each
 * data element to parseSNSBean. parseSNSBean copies the flat fields and uses the post type to
 * decide whether the nested data is an image list or a link object. The like and comment arrays of
 * each post are delegated to PraiseBean.parse and ReplyBean.parse. JSON errors are caught in
 * parse, which then returns whatever it had built.
 */
package com.welnenix.yangsheng.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSBean {
    private String id;
    private int type; // 类型 0：图文 1：链接 2：视频 3：文字 见下方
    private String content;
    /**
     * Filled only for TYPE_TEXT_IMG posts; for other types parseSNSBean leaves it null.
     */
    private List<ImgData> imgData;
    /**
     * Filled only for TYPE_LINK posts; otherwise it stays null.
     */
    private LinkData linkData;
    private int disabled = 0;
    /**
     * Kept as the server's string, not parsed to a number; optString yields the empty string when
     * the key is missing.
     */
    private String reply_count; // 动态评论数量
    private String like_count; // 点赞数量
    private String created_at; // 创建时间
    private String created_uid; // 作者id
    private String app_key;
    private String app_name;
    private List<PraiseBean> praise_list;
    private List<ReplyBean> reply_list;

    // 作者的信息
    private String user_name; // 作者名字
    private String user_avatar; // 作者头像
    private String user_gender;
    private String user_score;
    private int user_level = 0;
    private String remark_name; // 作者昵称

    /**
     * Shared by every instance and every parse call. It starts as the current time in whole
     * seconds (for example 5432109 ms / 1000 gives "5432"). It is replaced by the server's
     * timestamp whenever a successful response carries one; otherwise the previous value stays.
     */
    public static String timestamp = System.currentTimeMillis() / 1000 + "";

    // type 相关值定义
    public static final int TYPE_TEXT_IMG = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TEXT = 3;

    public SNSBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImgData> getImgData() {
        return imgData;
    }

    public void setImgData(List<ImgData> imgData) {
        this.imgData = imgData;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_uid() {
        return created_uid;
    }

    public void setCreated_uid(String created_uid) {
        this.created_uid = created_uid;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public List<PraiseBean> getPraise_list() {
        return praise_list;
    }

    public void setPraise_list(List<PraiseBean> praise_list) {
        this.praise_list = praise_list;
    }

    public List<ReplyBean> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<ReplyBean> reply_list) {
        this.reply_list = reply_list;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_score() {
        return user_score;
    }

    public void setUser_score(String user_score) {
        this.user_score = user_score;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public LinkData getLinkData() {
        return linkData;
    }

    public void setLinkData(LinkData linkData) {
        this.linkData = linkData;
    }

    /**
     * An absent error key defaults to -10010, so anything but an explicit 0 yields an empty list.
     * A missing data array, or an element that fails inside parseSNSBean, raises JSONException.
     * The exception is printed and the list built so far is returned, so elements after the
     * failing one are dropped.
     */
    public static List<SNSBean> parse(String response) {
        List<SNSBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.optInt("error", -10010);
            if (errorCode == 0) {
                // Checked with has so that a success response without timestamp keeps the previous
                // value instead of making getString throw.
                if (jsonObject.has("timestamp")) {
                    timestamp = jsonObject.getString("timestamp");
                }
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemData = dataArray.getJSONObject(i);
                    list.add(parseSNSBean(itemData));
                }
            } else {
                // 有问题，直接返回
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Also used directly by SNSMessageBean to build a message's subject. Missing string keys
     * become empty strings and missing ints become 0. The exception is type, which defaults to -1,
     * so an untyped post matches none of the TYPE constants and gets neither image nor link data.
     */
    public static SNSBean parseSNSBean(JSONObject object) throws JSONException {
        SNSBean snsBean = new SNSBean();
        snsBean.setId(object.optString("id"));
        snsBean.setApp_key(object.optString("app_key"));
        snsBean.setApp_name(object.optString("app_name"));
        snsBean.setContent(object.optString("content"));
        snsBean.setCreated_at(object.optString("created_at"));
        snsBean.setCreated_uid(object.optString("created_uid"));
        snsBean.setDisabled(object.optInt("disabled"));
        snsBean.setLike_count(object.optString("like_count"));
        snsBean.setRemark_name(object.optString("remark_name"));
        snsBean.setReply_count(object.optString("reply_count"));
        snsBean.setType(object.optInt("type", -1));

        snsBean.setUser_avatar(object.optString("user_avatar"));
        snsBean.setUser_gender(object.optString("user_gender"));
        snsBean.setUser_level(object.optInt("user_level"));
        snsBean.setUser_name(object.optString("user_name"));
        snsBean.setUser_score(object.optString("user_score"));
        // 解析图片数据
        if (snsBean.getType() == SNSBean.TYPE_TEXT_IMG) {
            snsBean.setImgData(ImgData.parse(object.optJSONArray("data")));
        } else if (snsBean.getType() == SNSBean.TYPE_LINK) {
            snsBean.setLinkData(LinkData.parse(object.optJSONObject("data")));
        }

        // 解析点赞列表
        snsBean.setPraise_list(PraiseBean.parse(object.optJSONArray("praise_list")));
        // 解析评论列表
        snsBean.setReply_list(ReplyBean.parse(object.optJSONArray("reply_list")));
        return snsBean;
    }

    @Override
    public String toString() {
        return "SNSBean{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", imgData=" + imgData +
                ", linkData=" + linkData +
                ", disabled=" + disabled +
                ", reply_count='" + reply_count + '\'' +
                ", like_count='" + like_count + '\'' +
                ", created_at='" + created_at + '\'' +
                ", created_uid='" + created_uid + '\'' +
                ", app_key='" + app_key + '\'' +
                ", app_name='" + app_name + '\'' +
                ", praise_list=" + praise_list +
                ", reply_list=" + reply_list +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", user_gender='" + user_gender + '\'' +
                ", user_score='" + user_score + '\'' +
                ", user_level=" + user_level +
                ", remark_name='" + remark_name + '\'' +
                '}';
    }
}
