/*
 * Base bean for the fields shared by likes and comments on a post, with plain getters and setters
 * and a toString covering every field. getReallyValue is a helper for subclasses that turns null
 * or the literal text "null" into an empty string.
 */
package com.welnenix.yangsheng.friend.bean;

/**
 * 动态的赞和评论共有的字段：id、所属动态 sid、发出人 uid、昵称和我给他的备注。
 */
public class CommonBean {
    private String id;
    private String sid;
    private String created_uid;
    private String created_name;
    private String remark_name;

    /** 接口里空值会写成 "null"，当作空串。 */
    protected static String getReallyValue(String value) {
        // null gives "" and "null" gives "", but "NULL" is returned as is because the comparison
        // is case sensitive.
        return value == null || "null".equals(value) ? "" : value;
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

    public String getCreated_uid() {
        return created_uid;
    }

    public void setCreated_uid(String created_uid) {
        this.created_uid = created_uid;
    }

    public String getCreated_name() {
        return created_name;
    }

    public void setCreated_name(String created_name) {
        this.created_name = created_name;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so subclasses print under their own name.
        return getClass().getSimpleName() + "{id='" + id + "', sid='" + sid + "', created_uid='" + created_uid
                + "', created_name='" + created_name + "', remark_name='" + remark_name + "'}";
    }
}
