/*
 * Represents one health-information entry parsed from server JSON, together with a local cache
 * path derived from its image URL. build reads each field from a JSONObject and passes the image
 * URL through setIconUrl, which sets the URL and the cache path together. getHealthInfCacheData
 * loads a cached string from DataCacheManager, parses it as a JSON array and builds one item per
 * element.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem {
	private static final long serialVersionUID = 4891534661796923835L;
	private String mId;
	private String mTitle;
	private String mSummary;
	private String mLinkUrl;
	private String mImgUrl;
	private String mCreateTime;
	private int mClickNum = 0;
	private String mImageCachePath;

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public int getClickNum() {
		return mClickNum;
	}

	/**
	 * All seven keys are required: getString and getInt throw JSONException when a key is absent,
	 * so one missing field fails the whole item.
	 */
	public static InfoItem build(JSONObject json) throws JSONException {
		InfoItem item = new InfoItem();
		item.mId = json.getString("id");
		item.mTitle = json.getString("title");
		item.mSummary = json.getString("summary");
		item.mLinkUrl = json.getString("link_url");
		item.setIconUrl(json.getString("headimg_url"));
		item.mCreateTime = json.getString("create_time");
		item.mClickNum = json.getInt("click_num");
		return item;
	}

	private void setIconUrl(String iconUrl) {
		this.mImgUrl = iconUrl;
		StringBuilder pathBuilder = new StringBuilder("");
		String[] infoUrlArray = mImgUrl.split("/");
		String infoUrl = null;
		pathBuilder.append("/HealthInfo/");
		if (infoUrlArray.length >= 2) {
			infoUrl = infoUrlArray[infoUrlArray.length - 2];
			pathBuilder.append(infoUrl);
			pathBuilder.append("/");
			infoUrl = infoUrlArray[infoUrlArray.length - 1];
			pathBuilder.append(infoUrl);
		} else {
			infoUrl = infoUrlArray[infoUrlArray.length - 1];
			pathBuilder.append(infoUrl);
		}
		mImageCachePath = pathBuilder.toString();
	}

	public String getImageCachePath() {
		return mImageCachePath;
	}

	/**
	 * Returns null, not an empty list, when parsing fails, and a single malformed element discards
	 * every item.
	 */
	public static ArrayList<InfoItem> getHealthInfCacheData(Context context, String key) {
		String result = DataCacheManager.getInstance(context).getCacheData(key);
		JSONArray data = null;
		try {
			data = new JSONArray(result);
			int length = data.length();
			ArrayList<InfoItem> items = new ArrayList<InfoItem>();
			for (int i = 0; i < length; i++) {
				JSONObject json = data.getJSONObject(i);
				items.add(InfoItem.build(json));
			}
			return items;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
