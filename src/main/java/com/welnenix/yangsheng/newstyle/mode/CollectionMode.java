/*
 * Holds one collected item from either of two server feeds in a single class, and converts JSON
 * arrays into lists of these objects. parseJson fills the group of fields from alloc_time to
 * vision, and parseCircle fills the group listed after the circle_ marker. Each parser sets only
 * its own group, so the other group keeps Java defaults (null for strings, 0 for ints). Both
 * parsers walk the array in order and use org.json opt lookups, so a missing key gives "" for text
 * or -1 for numbers instead of an error. Callers must know which parser built an object before
 * reading its fields.
 */
package com.welnenix.yangsheng.newstyle.mode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionMode {
    /**
     * Fields from here through vision are written only by parseJson; in an object built by
     * parseCircle they stay null or 0.
     */
    private String alloc_time;
    /**
     * Kept as text, so a numeric comment count from the server arrives in its string form (5
     * becomes "5"), and a missing key becomes "".
     */
    private String comment_num;
    private String content;
    private String create_time;
    private String delMark;
    private String disable;
    private String disableReason;
    /**
     * This flag and the other int fields set by parseJson hold -1 when the key is absent, so -1
     * means "not sent" while 0 is a real server value.
     */
    private int doctorHasNewComment;
    private String doctor_id;
    private String fixed_doctor;
    private String picture_url;
    /**
     * Unlike comment_num this count is an int, so a missing or non-numeric value is stored as -1
     * rather than "".
     */
    private int praise_num;
    private int hasnewcomment;
    private int haspicture;
    private int hasrecord;
    private int id;
    private String record_url;
    private String update_time;
    private String username;
    private String vision;
    // circle_

    private String created_time;
    /**
     * Fields from created_time through ifupload are written only by parseCircle; parseJson leaves
     * them null or 0.
     */
    private String created_userid;
    private String created_username;
    /**
     * An int here, separate from the String disable field used by parseJson; parseCircle stores -1
     * when the key is missing.
     */
    private int disabled;
    private int fid;
    /**
     * Kept as text like comment_num, so the like count is a string even when the server sends a
     * number.
     */
    private String like_count;
    private int tid;
    private String subject;
    private String topic_type;
    private int hits;
    private String thread_status;
    private int replies;
    private int ifupload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getHaspicture() {
        return haspicture;
    }

    public void setHaspicture(int haspicture) {
        this.haspicture = haspicture;
    }

    public int getHasrecord() {
        return hasrecord;
    }

    public void setHasrecord(int hasrecord) {
        this.hasrecord = hasrecord;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getHasnewcomment() {
        return hasnewcomment;
    }

    public void setHasnewcomment(int hasnewcomment) {
        this.hasnewcomment = hasnewcomment;
    }

    public int getDoctorHasNewComment() {
        return doctorHasNewComment;
    }

    public void setDoctorHasNewComment(int doctorHasNewComment) {
        this.doctorHasNewComment = doctorHasNewComment;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getFixed_doctor() {
        return fixed_doctor;
    }

    public void setFixed_doctor(String fixed_doctor) {
        this.fixed_doctor = fixed_doctor;
    }

    public String getAlloc_time() {
        return alloc_time;
    }

    public void setAlloc_time(String alloc_time) {
        this.alloc_time = alloc_time;
    }

    public String getVision() {
        return vision;
    }

    public void setVision(String vision) {
        this.vision = vision;
    }

    public String getDelMark() {
        return delMark;
    }

    public void setDelMark(String delMark) {
        this.delMark = delMark;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public String getDisableReason() {
        return disableReason;
    }

    public void setDisableReason(String disableReason) {
        this.disableReason = disableReason;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getRecord_url() {
        return record_url;
    }

    public void setRecord_url(String record_url) {
        this.record_url = record_url;
    }

    /**
     * Builds one object per array element in array order and fills only the parseJson group of
     * fields; an empty array gives an empty list, and any element that is not a JSON object ends
     * the call with a JSONException and no list.
     */
    public static ArrayList<CollectionMode> parseJson(JSONArray jsonArray) throws JSONException {
        ArrayList<CollectionMode> resultList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws if element i is not an object, which aborts the whole loop and
            // discards the entries already parsed.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CollectionMode collectionMode = new CollectionMode();
            // optString with a "" default means a missing key never throws; the same pattern
            // covers every string field below.
            collectionMode.setAlloc_time(jsonObject.optString("alloc_time", ""));
            collectionMode.setComment_num(jsonObject.optString("comment_num", ""));
            collectionMode.setContent(jsonObject.optString("content", ""));
            collectionMode.setCreate_time(jsonObject.optString("create_time", ""));
            collectionMode.setDelMark(jsonObject.optString("delMark", ""));
            collectionMode.setDisable(jsonObject.optString("disable", ""));
            collectionMode.setDisableReason(jsonObject.optString("disableReason", ""));
            collectionMode.setDoctor_id(jsonObject.optString("doctor_id", ""));
            // optInt returns -1 when the key is missing or its value cannot be read as a number.
            collectionMode.setDoctorHasNewComment(jsonObject.optInt("doctorHasNewComment", -1));
            collectionMode.setFixed_doctor(jsonObject.optString("fixed_doctor", ""));
            collectionMode.setHasnewcomment(jsonObject.optInt("hasnewcomment", -1));
            collectionMode.setHaspicture(jsonObject.optInt("haspicture", -1));
            collectionMode.setHasrecord(jsonObject.optInt("hasrecord", -1));
            // A record with no id is kept with id -1 instead of being skipped, so callers that
            // look records up by id must handle -1.
            collectionMode.setId(jsonObject.optInt("id", -1));
            collectionMode.setPicture_url(jsonObject.optString("picture_url", ""));
            collectionMode.setPraise_num(jsonObject.optInt("praise_num", -1));
            collectionMode.setRecord_url(jsonObject.optString("record_url", ""));
            collectionMode.setUpdate_time(jsonObject.optString("update_time", ""));
            collectionMode.setUsername(jsonObject.optString("username", ""));
            collectionMode.setVision(jsonObject.optString("vision", ""));
            resultList.add(collectionMode);
        }
        return resultList;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_username() {
        return created_username;
    }

    public void setCreated_username(String created_username) {
        this.created_username = created_username;
    }

    public String getCreated_userid() {
        return created_userid;
    }

    public void setCreated_userid(String created_userid) {
        this.created_userid = created_userid;
    }

    public String getThread_status() {
        return thread_status;
    }

    public void setThread_status(String thread_status) {
        this.thread_status = thread_status;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public int getIfupload() {
        return ifupload;
    }

    public void setIfupload(int ifupload) {
        this.ifupload = ifupload;
    }

    /**
     * Same loop as parseJson but for the circle feed: it fills only the fields from created_time
     * to ifupload, uses "" and -1 for missing keys, and throws JSONException if an element is not
     * an object.
     */
    public static List<CollectionMode> parseCircle(JSONArray jsonArray) throws JSONException {
        List<CollectionMode> resultList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CollectionMode collectionMode = new CollectionMode();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            collectionMode.setCreated_time(jsonObject.optString("created_time", ""));
            collectionMode.setCreated_userid(jsonObject.optString("created_userid", ""));
            collectionMode.setCreated_username(jsonObject.optString("created_username", ""));
            collectionMode.setDisabled(jsonObject.optInt("disabled", -1));
            collectionMode.setFid(jsonObject.optInt("fid", -1));
            collectionMode.setLike_count(jsonObject.optString("like_count", ""));
            collectionMode.setSubject(jsonObject.optString("subject", ""));
            collectionMode.setThread_status(jsonObject.optString("thread_status", ""));
            collectionMode.setTid(jsonObject.optInt("tid", -1));
            collectionMode.setTopic_type(jsonObject.optString("topic_type", ""));
            collectionMode.setHits(jsonObject.optInt("hits", -1));
            collectionMode.setReplies(jsonObject.optInt("replies", -1));
            // ifupload is the last field read; an entry that has none of the keys still adds an
            // object with all "" and -1 values.
            collectionMode.setIfupload(jsonObject.optInt("ifupload", -1));
            resultList.add(collectionMode);

        }
        return resultList;
    }


}
