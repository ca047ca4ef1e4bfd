/*
 * Builds question records by hand from org.json objects instead of through annotations, and is
 * Serializable so it can be stored in a Bundle or Intent. parse maps one JSON object, parseArray
 * maps a bare array and throws on a bad element, and parse2List unwraps a response envelope and
 * never throws. The list methods each call parse once for every element.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的提问”bean
 */

public class QuestionBean implements Serializable {

    private int age;
    private String ctime;
    private int doctor_id;
    private String id;
    private String reception_time;
    private int repeat_num;
    private String sex;
    private String state;
    private String symptom;
    private String uid;

    public int getAge() {
        return age;
    }

    public String getCtime() {
        return ctime;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getId() {
        return id;
    }

    public String getReception_time() {
        return reception_time;
    }

    public int getRepeat_num() {
        return repeat_num;
    }

    public String getSymptom() {
        return symptom;
    }


    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDoctor_id(int doctor_id) {
        this.doctor_id = doctor_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReception_time(String reception_time) {
        this.reception_time = reception_time;
    }

    public void setRepeat_num(int repeat_num) {
        this.repeat_num = repeat_num;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Uses the opt methods, so a missing key gives "" for a String field and 0 for an int field
     * instead of throwing. For example, {"id":"7","age":30} yields id "7", age 30, sex "" and
     * doctor_id 0.
     */
    public static QuestionBean parse(JSONObject json) {

        QuestionBean questionBean = new QuestionBean();
        questionBean.setUid(json.optString("uid"));
        questionBean.setAge(json.optInt("age"));
        questionBean.setCtime(json.optString("ctime"));
        questionBean.setDoctor_id(json.optInt("doctor_id"));
        questionBean.setId(json.optString("id"));
        questionBean.setReception_time(json.optString("reception_time"));
        questionBean.setRepeat_num(json.optInt("repeat_num"));
        questionBean.setState(json.optString("state"));
        questionBean.setSex(json.optString("sex"));
        questionBean.setSymptom(json.optString("symptom"));

        return questionBean;
    }

    /**
     * Expects text like {"error":0,"data":[...]}. A missing "error" key reads as 0 and counts as
     * success. A non-zero error, a missing data array or unparsable text returns an empty list. If
     * a later element is not an object, the exception stops the loop and the items already added
     * are returned.
     */
    public static List<QuestionBean> parse2List(String text) {
        List<QuestionBean> ret = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(text);
            int error = json.optInt("error");
            JSONArray array = json.optJSONArray("data");
            if (error == 0 && array != null) {
                for (int i=0; i<array.length(); i++) {
                    QuestionBean bean = parse(array.getJSONObject(i));
                    ret.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike parse2List, this rethrows JSONException, so one element that is not an object makes
     * the whole call fail and returns nothing.
     */
    public static List<QuestionBean> parseArray(JSONArray array) throws JSONException{
        List<QuestionBean> ret = new ArrayList<>();
        for (int i=0; i<array.length(); i++) {
            QuestionBean bean = parse(array.getJSONObject(i));
            ret.add(bean);
        }
        return ret;
    }

    @Override
    public String toString() {
        // Lists all ten fields for logging. sex, ctime, symptom and state are printed without
        // quotes, so an empty value shows nothing after its equals sign.
        return "QuestionBean{" +
                "age='" + age + '\'' +
                ", sex=" + sex +
                ", ctime=" + ctime +
                ", doctor_id='" + doctor_id + '\'' +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", reception_time='" + reception_time + '\'' +
                ", repeat_num='" + repeat_num + '\'' +
                ", symptom=" + symptom +
                ", state=" + state +
                '}';
    }
}
