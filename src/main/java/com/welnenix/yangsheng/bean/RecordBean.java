/*
 * Plain holder for one record. Its public fields are set and read directly, and it has no
 * constructor or parser of its own. age, repeat_num and doctor_id are Strings here. isRed is the
 * only boolean field.
 */
package com.welnenix.yangsheng.bean;

public class RecordBean {
    private static final String TAG = "RecordBean";

    public String id;
    public String uid;
    public String sex;	// sex
    public String age;	// age of patient
    public String symptom;	 // symptom description
    public String state;
    public String reception_time;
    public String ctime;
    public String repeat_num;
    public String uhide;
    public String dhide;
    public String doctor_id;
    public boolean isRed;
    public String last_time;

    @Override
    public String toString() {
        return "RecordBean{" +
                "age='" + age + '\'' +
                ", ctime='" + ctime + '\'' +
                ", dhide='" + dhide + '\'' +
                ", doctor_id='" + doctor_id + '\'' +
                ", id='" + id + '\'' +
                ", reception_time='" + reception_time + '\'' +
                ", repeat_num='" + repeat_num + '\'' +
                ", sex='" + sex + '\'' +
                ", state='" + state + '\'' +
                ", symptom='" + symptom + '\'' +
                ", uhide='" + uhide + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
