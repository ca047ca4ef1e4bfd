/*
 * Favorite wrappers over TopWebFavoriteService. The list call parses a paged reply into
 * InfoFavoriteItem beans, and the other methods return the underlying call's result unchanged.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.model.DataCacheManager;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.network.TopWebFavoriteService;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFavoriteService extends WebService {
	
	/**
	 * Returns null when the reply is empty, when "error" is not 0 (a missing field reads as
	 * -10010) or when the JSON is malformed.
	 */
	public static ArrayList<InfoFavoriteItem> getInfoFavoriteList(String username, int offset) throws UnknownHostException {
		String result = TopWebFavoriteService.getInfoFavoriteList(username, offset);
		// Only the first page, offset 0, is cached, keyed by username. The raw reply is stored
		// before any check, so a null or error reply also replaces the cache.
		if (offset == 0) {
			DataCacheManager.getInstance(null).setCacheData(username, result);
		}
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject resultJson = new JSONObject(result);
				if (resultJson.optInt("error", -10010) == 0) {
					JSONArray dataJson = resultJson.optJSONArray("data");
					// A missing or non-array "data" yields an empty list rather than null.
					int items = dataJson == null ? 0 : dataJson.length();
					ArrayList<InfoFavoriteItem> list = new ArrayList<InfoFavoriteItem>();
					for (int index=0; index<items; index++) {
						InfoFavoriteItem item = InfoFavoriteItem.build(dataJson.getJSONObject(index));
						// Items that build returns as null are skipped, so the list can be shorter
						// than the array.
						if (item != null) {
							list.add(item);
						}
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static int addInfoFavorite(String id) throws UnknownHostException{
		return TopWebFavoriteService.addInfoFavorite(id);
	}
	
	public static int removeInfoFavorite(String id) throws UnknownHostException{
		return TopWebFavoriteService.removeInfoFavorite(id);
	}
	
	public static int addQuestionFavorite(String infoId) throws UnknownHostException{
		return TopWebFavoriteService.addQuestionFavorite(infoId);
	}
	
	public static int removeQuestionFavorite(String infoId , String tag) throws UnknownHostException{
		return TopWebFavoriteService.removeQuestionFavorite(infoId,tag);
	}

    /**
     * Unlike the other wrappers in this class, this one and getCircleCollectionList declare no
     * UnknownHostException.
     */
    public static String getQuestionCollectionList(String tag, String type,String qid) {
        return TopWebFavoriteService.getQuestionCollectionList(tag,type,qid);
    }

    public static String getCircleCollectionList(String tag, String type,String qid) {
        return TopWebFavoriteService.getCircleCollectionList(tag,type,qid);
    }
}
