/*
 * Serializable ad built from one JSON object by createFrom, where each missing key falls back to 0
 * or an empty string.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商城的一条广告: 图片 (code), 点击后的链接, 类型 (4/6 商品, 5 外部应用, 7 文章, 8 全部商品, 其它为网页).
 */
public class Advertise implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name = "";
	private int type;
	private String code = "";
	private String linkUrl = "";

	public static Advertise createFrom(JSONObject obj) {
		Advertise ad = new Advertise();
		ad.id = obj.optInt("ad_id", 0);
		ad.name = obj.optString("ad_name", "");
		// A missing or non-numeric type reads as 0.
		ad.type = obj.optInt("type", 0);
		ad.code = obj.optString("ad_code", "");
		ad.linkUrl = obj.optString("ad_link", "");
		return ad;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/** 广告图片的地址 */
	public String getCode() {
		return code;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
