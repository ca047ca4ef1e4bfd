/*
 * Posts to the goods count endpoint and hands the listener the integer read from the reply's
 * "count" field.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import org.json.JSONObject;

public class ProductCountRequest extends JSONRequest<Integer> {
	private static String PRODUCT_COUNT_URL = "mobile/index.php?&m=custom&c=goods&a=get_count";
	
	public ProductCountRequest(Response.ErrorListener listener,
			Response.Listener<Integer> ls) {
		super(Method.POST, ShopModule.getBaseUrl()+PRODUCT_COUNT_URL, listener, ls, 0, 0);
	}
	
	@Override
	public Integer parseJSON(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		// A missing or non-numeric "count" gives 0, so an empty result and an absent field look
		// the same to the listener.
		return obj.optInt("count", 0);
	}
}
