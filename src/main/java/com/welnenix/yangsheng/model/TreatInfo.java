/*
 * Holds one treatment record as plain strings: the patient, machine model, sickness, device, time,
 * and the end and upload flags. It also holds a list of per-acupoint entries, each with an
 * acupoint, a temperature and a total time. No getter or setter converts or checks values, so
 * flags such as isEnd and isUpload keep whatever text the caller stored.
 */
package com.welnenix.yangsheng.model;

import java.util.ArrayList;

public class TreatInfo {
    private String patientid;
    private String machine; // 机器型号
    private String sickness;
    private String dev;
    private String time;
    private String isEnd;
    private String isUpload; // 是否需要上传服务器
    /**
     * Starts as null, so getInfo returns null until setInfo is called. setInfo stores the caller's
     * list object itself, so later changes to that list show up here.
     */
    private ArrayList<Info> info;

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getSickness() {
        return sickness;
    }

    public void setSickness(String sickness) {
        this.sickness = sickness;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public ArrayList<Info> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<Info> info) {
        this.info = info;
    }

    /**
     * A non-static inner class, so each Info is tied to an enclosing TreatInfo. It must be created
     * as treatInfo.new Info(), not as new Info() from static code.
     */
    public class Info {
        private String acupoint; // 穴位
        private String temp; // 温度
        private String totalTime; // 总时间

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getAcupoint() {
            return acupoint;
        }

        public void setAcupoint(String acupoint) {
            this.acupoint = acupoint;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

    }

}
