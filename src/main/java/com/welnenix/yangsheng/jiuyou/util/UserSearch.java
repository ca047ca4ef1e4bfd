/*
 * Holds one user entry from a search result, filled from a JSON object by parse.
 */
package com.welnenix.yangsheng.jiuyou.util;

import org.json.JSONObject;

public class UserSearch{
	private String uid;
	private String username;
	private int level;
	private String postnum;
	private String usericon;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getPostnum() {
		return postnum;
	}
	public void setPostnum(String postnum) {
		this.postnum = postnum;
	}
	public String getUsericon() {
		return usericon;
	}
	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	/**
	 * Reads every field with opt lookups, so a missing key gives 0 for level and an empty string
	 * for the text fields instead of throwing; a numeric uid or postnum comes back as its string
	 * form.
	 */
	public static UserSearch parse(JSONObject obj) {
		UserSearch searchUser = new UserSearch();
		searchUser.setLevel(obj.optInt("level"));
		searchUser.setPostnum(obj.optString("postnum"));
		searchUser.setUid(obj.optString("uid"));
		searchUser.setUsericon(obj.optString("usericon"));
		searchUser.setUsername(obj.optString("username"));
		return searchUser;
	}
	
}
