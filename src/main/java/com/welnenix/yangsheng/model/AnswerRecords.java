/*
 * Gson model of a response holding an error code, a message and a list of consultation records
 * under "data". Gson fills fields by name, and SerializedName maps JSON keys such as symptom,
 * ctime, doctor_id and reception_time onto differently named fields.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 医生的接诊记录 (/newask/doctor/acceptionList, /newask/question/info): {"error":0, "data":[提问...]}
 */
public class AnswerRecords {
    /**
     * Stays -1 when the JSON has no error key, because the initializer runs in the default
     * constructor before Gson sets the fields.
     */
    private int error = -1;
    private String msg;
    @SerializedName("data")
    private List<RecordsInfo> recordsInfos;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<RecordsInfo> getRecordsInfos() {
        return recordsInfos;
    }

    /** 一次提问 (字段同 RecordBean) */
    public static class RecordsInfo {
        private String id;
        private String uid;
        private String sex;
        private String age;
        @SerializedName("symptom")
        private String content;
        @SerializedName("ctime")
        private String createTime;
        @SerializedName("doctor_id")
        private String doctorID;
        @SerializedName("reception_time")
        private String receptionTimel;
        private String state;
        private String last_time;
        /**
         * Has no SerializedName, so it is read from a key named isRed if one is present and is
         * otherwise false; setRed lets code mark a record.
         */
        private boolean isRed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDoctorID() {
            return doctorID;
        }

        public void setDoctorID(String doctorID) {
            this.doctorID = doctorID;
        }

        public String getReceptionTimel() {
            // Returns an empty string instead of null when the key was absent, so callers need no
            // null check here.
            return receptionTimel == null ? "" : receptionTimel;
        }

        public void setReceptionTimel(String receptionTimel) {
            this.receptionTimel = receptionTimel;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLast_time() {
            // Same null-to-empty rule as getReceptionTimel; the other getters can return null.
            return last_time == null ? "" : last_time;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }

        public boolean isRed() {
            return isRed;
        }

        public void setRed(boolean red) {
            isRed = red;
        }
    }
}
