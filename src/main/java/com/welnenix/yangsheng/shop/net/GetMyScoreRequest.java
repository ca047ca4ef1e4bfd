/*
 * Posts to the order countOrder endpoint with no parameters of its own and returns the reply body
 * as a plain string for the caller to parse.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class GetMyScoreRequest extends JSONRequest<String> {

	private static final String URL = "mobile/index.php?m=custom&c=order&a=countOrder";

	public GetMyScoreRequest(Response.ErrorListener errorListener,
			Response.Listener<String> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + URL, errorListener,
				successListener,0,0);
	}

	@Override
	public String parseJSON(String json) {
		return json;
	}

}
