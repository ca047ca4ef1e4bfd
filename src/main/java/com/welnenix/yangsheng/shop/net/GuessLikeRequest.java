/*
 * Fetches the guessList endpoint with GET and converts each element of the reply's data array into
 * a GuessLike through GuessLike.fromJson.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.GuessLike;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeRequest extends JSONRequest<ArrayList<GuessLike>>{
	
	private static final String URL = "mobile/index.php?m=custom&c=goods&a=guessList";
	 
	public GuessLikeRequest(Response.ErrorListener errorListener,
			Response.Listener<ArrayList<GuessLike>> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + URL, errorListener, successListener);
	}

	@Override
	public ArrayList<GuessLike> parseJSON(String json) {
		// If a later step fails, the items added so far are discarded, because null is returned
		// instead of this list.
		ArrayList<GuessLike> results = new ArrayList<GuessLike>();
		JSONArray array;
		// Any JSONException raised in this block, from a malformed body, a missing data key or a
		// non-object element, is printed and gives null rather than propagating.
		try {
			JSONObject reader = new JSONObject(json);
			array = reader.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				results.add(GuessLike.fromJson(array.getJSONObject(i)));
			}
			return results;
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
