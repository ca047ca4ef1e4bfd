/*
 * Builds a group notice from an org.json object with optString, so a missing content or time key
 * yields an empty string rather than null.
 */
package com.welnenix.yangsheng.model;

import org.json.JSONObject;

/**
 * 群公告：内容和发布时间（/group/getNotice 的 data）。
 */
public class NoticeInfo {
	private String content;
	private String time;

	public static NoticeInfo from(JSONObject json) {
		NoticeInfo info = new NoticeInfo();
		info.content = json.optString("content");
		info.time = json.optString("time");
		return info;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
