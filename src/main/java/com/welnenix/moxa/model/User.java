/*
 * User profile of four strings that start empty rather than null. createFromBundle fills them from
 * a Bundle, and isLogin and isBindMobile test whether the user id or the mobile number is
 * non-empty.
 */
package com.welnenix.moxa.model;

import android.os.Bundle;
import android.text.TextUtils;

public class User {

	// 用户编号
	private String userId;
	// 昵称
	private String nickName;
	// 头像
	private String iconUrl;
	// 手机号码
	private String mobile;
	
	public User() {
		userId = "";
		nickName = "";
		iconUrl = "";
		mobile = "";
	}
	
	public static User createFromBundle(Bundle bundle) {
		User user = new User();
		user.userId = getString(bundle, "userId", "");
		user.nickName = getString(bundle, "nickName", "");
		user.iconUrl = getString(bundle, "iconUrl", "");
		user.mobile = getString(bundle, "mobile", "");
		return user;
	}
	
	/**
	 * Returns defVal when the bundle is null and when the key is absent or maps to null, so every
	 * field built here stays non-null.
	 */
	private static String getString(Bundle bundle, String key, String defVal) {
		if(bundle == null) {
			return defVal;
		}
		String value = bundle.getString(key);
		if(value == null) {
			return defVal;
		}
		return value;
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so a user id set to null also reads as logged
	 * out.
	 */
	public boolean isLogin() {
		return !TextUtils.isEmpty(userId);
	}
	
	public boolean isBindMobile() {
		return !TextUtils.isEmpty(mobile);
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
