/*
 * Reads only unionid from a JSON object; a missing key gives an empty string rather than null.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONObject;

/**
 * 微信用户信息 (sns/userinfo 的回答): 登录用 unionid.
 */
public class WXUserInfoItem {
	private String unionId;

	public static WXUserInfoItem bulid(JSONObject json) {
		WXUserInfoItem item = new WXUserInfoItem();
		item.unionId = json.optString("unionid");
		return item;
	}

	public String getUnionId() {
		return unionId;
	}
}
