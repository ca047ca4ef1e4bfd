/*
 * Holds one social-network person entry and builds it from either a JSON object or a User model.
 * parse reads one JSON object, while parseArray and parse2List apply it to each array element in
 * order; parse(List<User>) copies fields from User objects instead. The two sources fill different
 * fields, so callers must not expect every getter to be set: JSON parsing never sets jobTitle,
 * address or remarkName, and the User path leaves sex, vip, doctor, sig and skill at their
 * defaults.
 */
package com.welnenix.yangsheng.bean;

import com.welnenix.yangsheng.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSItem implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Sex codes stored in sex; getSexByNet maps the server's strings onto them, and NONE also
     * covers unknown or missing values.
     */
    public static final int NONE = 0;
    public static final int MAN = 1;
    public static final int WOMAN = 2;
    
    private String nickname;
    private int sex;
    private boolean vip;
    private String jobTitle;
    private String skill;
    private String address;
    private String iconUrl;
    private String mobile;
    private String uid;
    /**
     * Stays null when the JSON has no tags key, so callers must handle null as well as an empty
     * list.
     */
    private List<FDTagsBean> tags;
    private boolean doctor;
    private String sig;
    private String remarkName;
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public boolean isVip() {
        return vip;
    }
    public void setVip(boolean vip) {
        this.vip = vip;
    }
    public String getJobTitle() {
        return jobTitle;
    }
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
    public String getSkill() {
        return skill;
    }
    public void setSkill(String skill) {
        this.skill = skill;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public List<FDTagsBean> getTags() {
        return tags;
    }
    public void setTags(List<FDTagsBean> tags) {
        this.tags = tags;
    }
    public boolean isDoctor() {
        return doctor;
    }
    public void setDoctor(boolean doctor) {
        this.doctor = doctor;
    }
    public String getRemarkName() {
        return remarkName;
    }
    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
    public String getSig() {
        return sig;
    }
    public void setSig(String sig) {
        this.sig = sig;
    }
    
    /**
     * Every read uses the opt getters, so missing strings become empty strings and missing flags
     * become false. vip comes from level: 9 gives false, 10 or more gives true, and an absent
     * level reads as 0, so false.
     */
    public static SNSItem parse(JSONObject json) {
        SNSItem item = new SNSItem();
        item.setUid(json.optString("id"));
        item.setDoctor(json.optBoolean("isDoctor"));
        item.setIconUrl(json.optString("avatar"));
        item.setSig(json.optString("sig"));
        item.setSkill(json.optString("begoodat"));
        int level = json.optInt("level");
        item.setVip(level >= 10);
        item.setMobile(json.optString("mobile"));
        item.setNickname(json.optString("nickname"));
        int sex = getSexByNet(json.optString("sex"));
        item.setSex(sex);
        // Checked with has so that a missing key leaves tags null instead of calling
        // FDTagsBean.parseList.
        if (json.has("tags")) {
            item.setTags(FDTagsBean.parseList(json.optJSONArray("tags")));
        }
        
        return item;
    }
    
    /**
     * An error field of 0 counts as success, and a missing error field also reads as 0. Another
     * code, a missing data array or an unparsable string yields an empty list, not null; a
     * JSONException partway through keeps the items parsed before it.
     */
    public static List<SNSItem> parse2List(String json) {
        List<SNSItem> list = new ArrayList<SNSItem>();
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("error") == 0) {
                JSONArray data = root.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    list.add(SNSItem.parse(data.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return list;
    }
    
    /**
     * Unlike parse2List, this lets a JSONException escape when an element is not an object, and
     * json must not be null.
     */
    public static List<SNSItem> parseArray(JSONArray json) throws JSONException {
        List<SNSItem> list = new ArrayList<SNSItem>();
        for (int i = 0; i < json.length(); i++) {
            list.add(SNSItem.parse(json.getJSONObject(i)));
        }
        
        return list;
    }
    
    
    /**
     * Only exact, case-sensitive "M" and "W" are recognised: "M" gives 1, "W" gives 2, and "m" or
     * "" give 0. The argument must be non-null; parse passes an optString result, which is never
     * null.
     */
    private static int getSexByNet(String sex){
        return sex.equals("M")?MAN:(sex.equals("W")?WOMAN:NONE);
    }
    
    /**
     * Keeps the order of users. Labels go through FDTagsBean.getTags, while sex, vip, doctor, sig
     * and skill keep their default values.
     */
    public static List<SNSItem> parse(List<User>users){
        List<SNSItem> items=new ArrayList<SNSItem>();
        for(int i=0;i<users.size();i++){
            User user=users.get(i);
            SNSItem item=new SNSItem();
            item.setUid(user.getUid());
            item.setNickname(user.getNickname());
            item.setIconUrl(user.getAvatar());
            item.setRemarkName(user.getRemarkname());
            item.setMobile(user.getPhone());
            item.setTags(FDTagsBean.getTags(user.getLabels()));
            items.add(item);
        }
        
        return items;
    }

    @Override
    public String toString() {
        return "SNSItem{" +
                "nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", vip=" + vip +
                ", jobTitle='" + jobTitle + '\'' +
                ", skill='" + skill + '\'' +
                ", address='" + address + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", mobile='" + mobile + '\'' +
                ", uid='" + uid + '\'' +
                ", tags=" + tags +
                ", doctor=" + doctor +
                ", sig='" + sig + '\'' +
                ", remarkName='" + remarkName + '\'' +
                '}';
    }
}
