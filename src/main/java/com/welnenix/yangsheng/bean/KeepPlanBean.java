/*
 * Holds one plan record in two forms: Gson builds it from JSON, and Android's Parcel moves it
 * between components. The annotations map snake_case JSON keys onto camelCase fields, and every
 * other field is matched by its own name. writeToParcel and the Parcel constructor must handle the
 * same 24 values in the same order, because a Parcel stores no field names. CREATOR is how the
 * platform rebuilds an instance from a Parcel.
 */
package com.welnenix.yangsheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeepPlanBean extends BaseBean implements Parcelable {

    private int id;
    private String name;
    private int type;
    private String gaishu;
    private String intro;
    private String zhengzhuang;
    private String jianbie;
    private String xuewei;
    private String anyu;
    private String anli;
    private String tihui;
    private String alias;
    /**
     * Without this annotation Gson would look for a key named "imageUrl", and the field would stay
     * null whenever the JSON only carries "image_url".
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("image_url_small")
    private String smallImageUrl;
    private String moxi;
    private int day;
    private String remark;
    private String version;
    @SerializedName("ad_img_url")
    private String adImgUrl;
    @SerializedName("ad_link_url")
    private String adLinkUrl;
    private String keyword;

    /**
     * The annotation names the same key as the field, so it changes nothing about how Gson maps
     * this value.
     */
    @SerializedName("tip")
    private String tip;

    /**
     * The plan id arrives under "plan_id" and is kept as a String, while the record's own id is an
     * int.
     */
    @SerializedName("plan_id")
    private String planId;
    private String sort;

    /**
     * Gson can call this no-arg constructor, so any key missing from the JSON leaves its field at
     * the Java default: 0 for the ints, null for the Strings.
     */
    public KeepPlanBean() {
    }

    /**
     * Every argument is positional and 21 of the 24 are Strings, so swapping two adjacent String
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public KeepPlanBean(int id, String name, int type, String gaishu, String intro, String zhengzhuang, String jianbie, String xuewei, String anyu, String anli, String tihui, String alias, String imageUrl, String smallImageUrl, String moxi, int day, String remark, String version, String adImgUrl, String adLinkUrl, String keyword, String tip, String planId, String sort) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.gaishu = gaishu;
        this.intro = intro;
        this.zhengzhuang = zhengzhuang;
        this.jianbie = jianbie;
        this.xuewei = xuewei;
        this.anyu = anyu;
        this.anli = anli;
        this.tihui = tihui;
        this.alias = alias;
        this.imageUrl = imageUrl;
        this.smallImageUrl = smallImageUrl;
        this.moxi = moxi;
        this.day = day;
        this.remark = remark;
        this.version = version;
        this.adImgUrl = adImgUrl;
        this.adLinkUrl = adLinkUrl;
        this.keyword = keyword;
        this.tip = tip;
        this.planId = planId;
        this.sort = sort;
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them: int, String, int,
     * twelve Strings, int at position 16 (day), then eight Strings. Reading one value out of place
     * shifts every value after it.
     */
    protected KeepPlanBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        gaishu = in.readString();
        intro = in.readString();
        zhengzhuang = in.readString();
        jianbie = in.readString();
        xuewei = in.readString();
        anyu = in.readString();
        anli = in.readString();
        tihui = in.readString();
        alias = in.readString();
        imageUrl = in.readString();
        smallImageUrl = in.readString();
        moxi = in.readString();
        // Must stay readInt to match the writeInt of day. Reading it as a String here would
        // misread the following remark, version and later values.
        day = in.readInt();
        remark = in.readString();
        version = in.readString();
        adImgUrl = in.readString();
        adLinkUrl = in.readString();
        keyword = in.readString();
        tip = in.readString();
        planId = in.readString();
        sort = in.readString();
    }

    /**
     * Android finds this public static field by the exact name CREATOR when unparceling.
     * createFromParcel delegates to the Parcel constructor, and newArray supplies typed arrays for
     * parceled lists and arrays.
     */
    public static final Creator<KeepPlanBean> CREATOR = new Creator<KeepPlanBean>() {
        @Override
        public KeepPlanBean createFromParcel(Parcel in) {
            return new KeepPlanBean(in);
        }

        @Override
        public KeepPlanBean[] newArray(int size) {
            return new KeepPlanBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGaishu() {
        return gaishu;
    }

    public void setGaishu(String gaishu) {
        this.gaishu = gaishu;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getZhengzhuang() {
        return zhengzhuang;
    }

    public void setZhengzhuang(String zhengzhuang) {
        this.zhengzhuang = zhengzhuang;
    }

    public String getJianbie() {
        return jianbie;
    }

    public void setJianbie(String jianbie) {
        this.jianbie = jianbie;
    }

    public String getXuewei() {
        return xuewei;
    }

    public void setXuewei(String xuewei) {
        this.xuewei = xuewei;
    }

    public String getAnyu() {
        return anyu;
    }

    public void setAnyu(String anyu) {
        this.anyu = anyu;
    }

    public String getAnli() {
        return anli;
    }

    public void setAnli(String anli) {
        this.anli = anli;
    }

    public String getTihui() {
        return tihui;
    }

    public void setTihui(String tihui) {
        this.tihui = tihui;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getMoxi() {
        return moxi;
    }

    public void setMoxi(String moxi) {
        this.moxi = moxi;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(gaishu);
        dest.writeString(intro);
        dest.writeString(zhengzhuang);
        dest.writeString(jianbie);
        dest.writeString(xuewei);
        dest.writeString(anyu);
        dest.writeString(anli);
        dest.writeString(tihui);
        dest.writeString(alias);
        dest.writeString(imageUrl);
        dest.writeString(smallImageUrl);
        dest.writeString(moxi);
        dest.writeInt(day);
        dest.writeString(remark);
        dest.writeString(version);
        dest.writeString(adImgUrl);
        dest.writeString(adLinkUrl);
        dest.writeString(keyword);
        dest.writeString(tip);
        dest.writeString(planId);
        dest.writeString(sort);
    }
}
