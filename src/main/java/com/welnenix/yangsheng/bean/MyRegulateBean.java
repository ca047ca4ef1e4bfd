/*
 * Holds one of a user's regulation entries: Gson fills it from JSON, and it is passed between
 * Android components as a Parcelable. Seven fields get their JSON key from an annotation, and the
 * rest are matched by name. The Parcel constructor reads the 19 values in the order writeToParcel
 * writes them: five ints (type, step, status, useful, current) mixed among fourteen Strings.
 */
package com.welnenix.yangsheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyRegulateBean extends BaseBean implements Parcelable {

    private String id;
    private String uid;
    private int type;
    private String name;
    /**
     * The data_id and day_num keys are mapped to camelCase names. dayNum is kept as a String, so
     * callers must parse it before doing arithmetic with it.
     */
    @SerializedName("data_id")
    private String dataId;
    private String info;
    @SerializedName("day_num")
    private String dayNum;
    private int step;
    /**
     * This JSON key has no underscore, unlike last_time and data_id. The annotation has to match
     * the server's spelling exactly.
     */
    @SerializedName("remindtime")
    private String remindTime;
    /**
     * The field name differs from its key "targetobj", so searching the JSON for the field name
     * will not find it.
     */
    @SerializedName("targetobj")
    private String targetobject;
    private int status;
    /**
     * The key "ctime" maps to cTime, and the generated accessors are named getcTime and setcTime.
     */
    @SerializedName("ctime")
    private String cTime;
    private int useful;
    private String description;
    @SerializedName("last_time")
    private String lastTime;
    private String alias;
    /**
     * The image key here is "img_url", not the "image_url" used by KeepPlanBean, so the two beans
     * cannot share one annotation value.
     */
    @SerializedName("img_url")
    private String imgUrl;
    private int current;
    private String acupoint;

    /**
     * Gson uses this no-arg constructor, so absent keys leave the ints at 0 and the Strings at
     * null.
     */
    public MyRegulateBean() {
    }

    /**
     * The parameters follow the same order as the Parcel layout. Most of them are Strings, so the
     * compiler will not catch two swapped arguments.
     */
    public MyRegulateBean(String id, String uid, int type, String name, String dataId, String info, String dayNum, int step, String remindTime, String targetobject, int status, String cTime, int useful, String description, String lastTime, String alias, String imgUrl, int current, String acupoint) {
        this.id = id;
        this.uid = uid;
        this.type = type;
        this.name = name;
        this.dataId = dataId;
        this.info = info;
        this.dayNum = dayNum;
        this.step = step;
        this.remindTime = remindTime;
        this.targetobject = targetobject;
        this.status = status;
        this.cTime = cTime;
        this.useful = useful;
        this.description = description;
        this.lastTime = lastTime;
        this.alias = alias;
        this.imgUrl = imgUrl;
        this.current = current;
        this.acupoint = acupoint;
    }

    /**
     * Its order must mirror writeToParcel exactly. For example, readInt for type is third because
     * writeInt(type) is the third write, and a mismatch corrupts every later value.
     */
    protected MyRegulateBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        type = in.readInt();
        name = in.readString();
        dataId = in.readString();
        info = in.readString();
        dayNum = in.readString();
        step = in.readInt();
        remindTime = in.readString();
        targetobject = in.readString();
        status = in.readInt();
        cTime = in.readString();
        useful = in.readInt();
        description = in.readString();
        lastTime = in.readString();
        alias = in.readString();
        imgUrl = in.readString();
        current = in.readInt();
        acupoint = in.readString();
    }

    /**
     * The platform locates this public static field by the name CREATOR when it rebuilds instances
     * or arrays from a Parcel.
     */
    public static final Creator<MyRegulateBean> CREATOR = new Creator<MyRegulateBean>() {
        @Override
        public MyRegulateBean createFromParcel(Parcel in) {
            return new MyRegulateBean(in);
        }

        @Override
        public MyRegulateBean[] newArray(int size) {
            return new MyRegulateBean[size];
        }
    };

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDayNum() {
        return dayNum;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getTargetobject() {
        return targetobject;
    }

    public void setTargetobject(String targetobject) {
        this.targetobject = targetobject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public int getUseful() {
        return useful;
    }

    public void setUseful(int useful) {
        this.useful = useful;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getAcupoint() {
        return acupoint;
    }

    public void setAcupoint(String acupoint) {
        this.acupoint = acupoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(dataId);
        dest.writeString(info);
        dest.writeString(dayNum);
        dest.writeInt(step);
        dest.writeString(remindTime);
        dest.writeString(targetobject);
        dest.writeInt(status);
        dest.writeString(cTime);
        dest.writeInt(useful);
        dest.writeString(description);
        dest.writeString(lastTime);
        dest.writeString(alias);
        dest.writeString(imgUrl);
        dest.writeInt(current);
        dest.writeString(acupoint);
    }
}
