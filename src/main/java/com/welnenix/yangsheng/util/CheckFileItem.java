/*
 * Version info for an updatable app package, parsed from the data object of the version check.
 */
package com.welnenix.yangsheng.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上可更新文件（应用安装包）的版本信息：/system/getAppVersionInfo 的 data
 */
public class CheckFileItem {
	public long fsize;
	public String name;
	public String version;
	public String intro;
	public String refresh_time;
	public String down_url;
	/** 强制升级的版本号：本地版本号小于它时必须升级 */
	public int force_ver;

	/**
	 * name, version and down_url are required and throw JSONException when missing. The other
	 * fields default to "" or 0.
	 */
	public static CheckFileItem build(JSONObject obj) throws JSONException {
		CheckFileItem e = new CheckFileItem();
		e.name = obj.getString("name");
		e.version = obj.getString("version");
		e.intro = obj.optString("intro");
		e.refresh_time = obj.optString("refresh_time");
		e.down_url = obj.getString("down_url");
		e.fsize = obj.optLong("fsize");
		e.force_ver = obj.optInt("force_ver");
		return e;
	}
}
