/*
 * Fetches news pages, top news and the discover banner through TopWebInfoService and turns each
 * JSON reply into a NewsEntry list via parse. parse marks each entry read or unread by comparing
 * its id with the newest number stored in WebDatasCache. For an empty, malformed or error reply it
 * returns null instead of a list.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;
import com.network.TopWebInfoService;

import java.net.UnknownHostException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 资讯与广告条: 取 TopWebInfoService 的回答, 解析为 NewsEntry 列表.
 */
public class WebInfoService {

	/** 资讯列表的一页; 第一页同时存入缓存 (cacheKey) */
	public static LinkedList<NewsEntry> readInfoPage(Context context, String cacheKey, int page) throws UnknownHostException {
		String result = TopWebInfoService.readInfoPage(context, cacheKey, page);
		// Only the first page is cached raw under cacheKey, so the cache holds the start of the
		// list rather than the last page loaded.
		if (page == 0) {
			DataCacheManager.getInstance(context).setCacheData(cacheKey, result);
		}
		return parse(context, result);
	}

	/** 资讯页顶部的头条 */
	public static LinkedList<NewsEntry> readTopNews(Context context, String cacheKey) throws UnknownHostException {
		return parse(context, TopWebInfoService.readTopNews(context, cacheKey));
	}

	/** 发现页顶部的广告条 */
	public static LinkedList<NewsEntry> getTopAdvertInDiscover() throws UnknownHostException {
		// A null context makes WebDatasCache fall back to the application context if the cache is
		// created by this call.
		return parse(null, TopWebInfoService.getTopAdvertInDiscover());
	}

	/**
	 * 解析 {"error":0,"data":[...]} 或直接的数组; 编号大于上次看到的最新编号的资讯标为未读.
	 */
	static LinkedList<NewsEntry> parse(Context context, String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			Object value = new JSONTokener(result).nextValue();
			JSONArray array = null;
			if (value instanceof JSONArray) {
				array = (JSONArray) value;
			} else if (value instanceof JSONObject && ((JSONObject) value).optInt("error", -1) == 0) {
				array = ((JSONObject) value).optJSONArray("data");
			}
			if (array == null) {
				return null;
			}
			// Ids above this number are unread: with latest 120, an entry with id 121 gets
			// NOREAD_TAG and one with id 120 gets READ_TAG; with nothing stored, latest is 0.
			int latest = WebDatasCache.getInstance(context).getCacheDataInt(CenterOfNewsActivity.LATEST_NEWS_NO, 0);
			LinkedList<NewsEntry> list = new LinkedList<NewsEntry>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for an element that is not an object, which turns the whole
				// reply into null.
				JSONObject obj = array.getJSONObject(i);
				NewsEntry entry = new NewsEntry();
				entry.setId(obj.optInt(CenterOfNewsActivity.KEY_ROWID));
				entry.setTitle(obj.optString(CenterOfNewsActivity.KEY_TITLE));
				entry.setSummary(obj.optString(CenterOfNewsActivity.KEY_SUMMARY));
				entry.setLinkUrl(obj.optString(CenterOfNewsActivity.KEY_LINK_URL));
				entry.setAction_url(obj.optString(CenterOfNewsActivity.KEY_ACTION_URL));
				entry.setHeadImgUrl(obj.optString(CenterOfNewsActivity.KEY_HEADIMG_URL));
				entry.setTag(entry.getId() > latest ? CenterOfNewsActivity.NOREAD_TAG : CenterOfNewsActivity.READ_TAG);
				list.add(entry);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
