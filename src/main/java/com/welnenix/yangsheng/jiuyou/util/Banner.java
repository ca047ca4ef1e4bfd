/*
 * Bean for one banner slide, built by build from a JSON object. Each missing key gives an empty
 * string, and a null object throws NullPointerException.
 */
package com.welnenix.yangsheng.jiuyou.util;

import org.json.JSONObject;

/**
 * 九友圈顶部轮播图：图片、点击类型（link 为网页）和地址。
 */
public class Banner {
	private String img;
	private String type;
	private String href;

	public static Banner build(JSONObject json) {
		Banner banner = new Banner();
		banner.img = json.optString("img");
		banner.type = json.optString("type");
		banner.href = json.optString("href");
		return banner;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getHref() {
		return href;
	}
}
