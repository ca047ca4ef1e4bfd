/*
 * Plain mutable holder for a user's last constitution test record, with a getter and setter per
 * field and no logic, so values pass through unchanged. id, uid, results and time are all strings,
 * and time is kept as text rather than a date type.
 */
package com.welnenix.yangsheng.model;

/**
 * 用户最近一次的体质测试结果（/user 的 lastCorporeity 接口的 data）
 */
public class UserCorporeity {

    private String id;
    private String uid;
    private String results;
    private String time;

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

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
