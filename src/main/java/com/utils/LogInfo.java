package com.utils;

/**
 * 上报到服务器（system/logger）的一条日志，按字段名序列化为JSON
 */
public class LogInfo {
    private String ac;
    private String av;
    private String callsite;
    private String device;
    private String line;
    private String uid;
    private String message;
    private String model;
    private String sv;
    private String stacktrace;
    private String tag;
    private String time;

    /** 渠道 */
    public void setac(String ac) {
        this.ac = ac;
    }

    /** 版本名 */
    public void setav(String av) {
        this.av = av;
    }

    public void setCallsite(String callsite) {
        this.callsite = callsite;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /** 系统版本 */
    public void setsv(String sv) {
        this.sv = sv;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
