/*
 * Models a user or contact entry returned by the server and turns a JSON response into a list of
 * them. parse copies each element of the response's data array into a User and sets status from
 * the isFriend flag. getDisplayName picks the remark name over the nickname for display. parse
 * leaves isChecked and isCheckEnable alone; they carry selection state set by callers.
 */
package com.welnenix.yangsheng.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
    /**
     * 已添加
     */
    public static final int ALREADY_ADD = 2;
    /**
     * 可以添加
     */
    public static final int NEED_ADD = 1;
    /**
     * 被拉黑
     */
    public static final int BEBLACK = 1;

    /**
     * 已经邀请
     */
    public static final int ALREADY_INVITE = 4;

    /**
     * 可以邀请
     */
    public static final int NEED_INVITE = 3;

    /**
     * Static and public, so one list is shared by every caller in the process. parse does not
     * touch it, because its parameter named data shadows this field.
     */
    public static List<User> data = new ArrayList<>();

    private int id;
    private String created_at;
    private String updated_at;
    private String uid;
    private String userName;
    private String fid;
    private String nickname;
    private String remarkname;
    private String is_see;
    private String is_visible;
    private String avatar; // 头像链接
    private String labels;
    private String phone;
    private boolean isFriend;
    /**
     * parse sets this to ALREADY_ADD (2) or NEED_ADD (1). Other values, such as NEED_INVITE (3) or
     * ALREADY_INVITE (4), can only come from setStatus.
     */
    private int status;//状态
    private int beBlack;
    private int isBlacklist;
    private boolean isDoctor;
    /**
     * Entries start unchecked and checkable, and parse keeps these defaults.
     */
    private boolean isChecked = false;
    private boolean isCheckEnable = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getIs_visible() {
        return is_visible;
    }

    public void setIs_visible(String is_visible) {
        this.is_visible = is_visible;
    }

    public String getIs_see() {
        return is_see;
    }

    public void setIs_see(String is_see) {
        this.is_see = is_see;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isDoctor() {
        return isDoctor;
    }

    public void setIsDoctor(boolean isDoctor) {
        this.isDoctor = isDoctor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsBlacklist() {
        return isBlacklist;
    }

    public void setIsBlacklist(int isBlacklist) {
        this.isBlacklist = isBlacklist;
    }

    public int getBeBlack() {
        return beBlack;
    }

    public void setBeBlack(int beBlack) {
        this.beBlack = beBlack;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isCheckEnable() {
        return isCheckEnable;
    }

    public void setCheckEnable(boolean checkEnable) {
        isCheckEnable = checkEnable;
    }

    /**
     * Falls back to nickname when remarkname is null or empty. For example, remarkname "" and
     * nickname "abc" give "abc". parse uses optString, so a missing remarkname key yields "" and
     * also falls back.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(remarkname)) {
            return nickname;
        }
        return remarkname;
    }

    /**
     * Returns null when the text is not a JSON object, when it lacks an integer error key, or when
     * error is nonzero. Returns an empty list when error is 0 but data is missing or is not an
     * array.
     */
    public static List<User> parse(String data) {
        List<User> result = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("error") == 0) {
                JSONArray subSidies = json.optJSONArray("data");
                // The null check sits in the loop condition, so a missing data array ends the loop
                // at once instead of throwing.
                for (int i = 0; subSidies != null && i < subSidies.length(); i++) {
                    User user = new User();
                    // getJSONObject throws if an element is not an object. The catch then returns
                    // null, which discards every user already parsed.
                    JSONObject obj = subSidies.getJSONObject(i);
                    user.setAvatar(obj.optString("avatar"));
                    user.setCreated_at(obj.optString("created_at"));
                    user.setId(obj.optInt("id"));
                    user.setFid(obj.optString("fid"));
                    user.setUid(obj.optString("uid"));
                    user.setIs_see(obj.optString("is_see"));
                    user.setIs_visible(obj.optString("is_visible"));
                    user.setNickname(obj.optString("nickname"));
                    user.setRemarkname(obj.optString("remarkname"));
                    user.setUpdated_at(obj.optString("updated_at"));
                    // Some server keys differ from the field names: mobile fills phone, and tags
                    // fills labels. Missing keys become "" for strings, 0 for be_black and
                    // is_blacklist, and false for the booleans.
                    user.setPhone(obj.optString("mobile"));
                    user.setLabels(obj.optString("tags"));
                    user.setBeBlack(obj.optInt("be_black"));
                    user.setIsBlacklist(obj.optInt("is_blacklist"));
                    user.setIsFriend(obj.optBoolean("isFriend"));
                    user.setIsDoctor(obj.optBoolean("isDoctor"));
                    // For example, isFriend true gives status 2 (ALREADY_ADD), and a missing or
                    // false isFriend gives 1 (NEED_ADD).
                    if (user.isFriend()) {
                        user.setStatus(User.ALREADY_ADD);
                    } else {
                        user.setStatus(User.NEED_ADD);
                    }
                    result.add(user);
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

}
