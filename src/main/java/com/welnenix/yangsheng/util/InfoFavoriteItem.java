/*
 * Favorite entry that points at an info item, parsed from server JSON or from the local data
 * cache. build reads the ids and time and returns null when the nested info object is missing.
 * getCacheData uses build on each cached array element and keeps only the non-null results.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFavoriteItem extends FavoritItem {
	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 4891504661696923635L;
	private String mInfoId = "";
	private InfoItem mInfoItem = null;

	public String getInfoId() {
		return mInfoId;
	}

	public InfoItem getInfoItemItem() {
		return mInfoItem;
	}

	public void setInfoItem(InfoItem item) {
		mInfoItem = item;
	}

	public void setInfoId(String infoId) {
		mInfoId = infoId;
	}

	public static InfoFavoriteItem build(JSONObject json) throws JSONException {
		InfoFavoriteItem item = new InfoFavoriteItem();
		// getString throws JSONException when "id", "info_id" or "create_time" is missing, so
		// build fails instead of returning a partial item.
		item.mId = json.getString("id");
		item.mInfoId = json.getString("info_id");
		item.mCreateTime = json.getString("create_time");
		
		JSONObject info_json = json.optJSONObject("info");
		// A missing or non-object "info" yields null rather than an item without an InfoItem.
		// Callers must skip it, as getCacheData does.
		if (info_json == null) {
			return null;
		}
		item.mInfoItem = InfoItem.build(info_json);
		return item;
	}
	
	/**
	 * An empty cached array gives an empty list. Any exception, such as malformed cache text or
	 * one bad element, drops the whole list and returns null.
	 */
	public static ArrayList<InfoFavoriteItem> getCacheData(Context context, String infoString) {
		String cache = DataCacheManager.getInstance(context).getCacheData(infoString);
		try {
			JSONArray jsonArray = new JSONArray(cache);
			int length = jsonArray.length();
			ArrayList<InfoFavoriteItem> itemArrayList = new ArrayList<InfoFavoriteItem>();

			for (int i = 0; i < length; i++) {
				InfoFavoriteItem item = build(jsonArray.getJSONObject(i));
				if (item != null) {
					itemArrayList.add(item);
				}
			}

			return itemArrayList;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
