/*
 * Describes one app in the treasure box, built from JSON objects in a cached server response.
 * getCacheData parses the cached text and turns each entry of "data" into an item through build.
 * getLocalPath names where its APK is stored, and checkInstall asks PackageManager whether a
 * package is installed.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百宝箱里的一个应用: 名称, 简介, 图标, 安装包的地址与大小, 包名.
 */
public class BoxAppItem {
	private String mTitle;
	private String mIntro;
	private String mIconUrl;
	private String mApkUrl;
	private String mPackageName;
	private int mFileSize;

	public String getTitle() {
		return mTitle;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getApkUrl() {
		return mApkUrl;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public int getFileSize() {
		return mFileSize;
	}

	/** 安装包下载到的位置 */
	public String getLocalPath() {
		// Package name plus .apk under CACHE_DIR: package "a.b" gives CACHE_DIR/a.b.apk.
		return ConfigUtil.CACHE_DIR + "/" + mPackageName + ".apk";
	}

	/** 这个包名的应用是否已经装在手机上 */
	public boolean checkInstall(String packageName, Context context) {
		try {
			// Flag 0 asks for basic info only; the lookup throwing NameNotFoundException is what
			// means not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Missing keys do not fail: strings default to "" and file_size to 0.
	 */
	private static BoxAppItem build(JSONObject json) {
		BoxAppItem item = new BoxAppItem();
		item.mTitle = json.optString("title");
		item.mIntro = json.optString("intro");
		item.mIconUrl = json.optString("icon_url");
		item.mApkUrl = json.optString("apk_url");
		item.mPackageName = json.optString("package_name");
		item.mFileSize = json.optInt("file_size");
		return item;
	}

	public static ArrayList<BoxAppItem> getCacheData(Context context, String cachekey) {
		String savedRes = DataCacheManager.getInstance(context).getCacheData(cachekey);
		try {
			JSONObject resJson = new JSONObject(savedRes);
			// A missing "error" key counts as -1, so only an explicit 0 yields a list.
			if (resJson.optInt("error", -1) == 0) {
				// A missing "data" array throws and ends in null. An empty array gives an empty
				// list, not null.
				JSONArray data = resJson.getJSONArray("data");
				ArrayList<BoxAppItem> list = new ArrayList<BoxAppItem>();
				for (int i = 0; i < data.length(); i++) {
					list.add(build(data.getJSONObject(i)));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null means the cache could not be parsed or the server reported an error.
		return null;
	}
}
