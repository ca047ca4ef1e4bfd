/*
 * Holds the access_token and openid read from a JSON object by build; optString gives "" for any
 * missing key.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONObject;

/**
 * 微信授权码换来的 access_token 与 openid (sns/oauth2/access_token 的回答).
 */
public class WXInformationItem {
	private String accessToken;
	private String openId;

	public static WXInformationItem build(JSONObject json) {
		WXInformationItem item = new WXInformationItem();
		item.accessToken = json.optString("access_token");
		item.openId = json.optString("openid");
		return item;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}
}
