/*
 * Fetches the user info endpoint with a GET request and returns the reply body unparsed, so any
 * field extraction is left to the caller.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class GetScoreRequest extends JSONRequest<String> {
	
	private static final String URL = "mobile/index.php?m=custom&c=user&a=info";

	public GetScoreRequest(Response.ErrorListener errorListener,
			Response.Listener<String> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + URL, errorListener, successListener);
	}

	@Override
	public String parseJSON(String json) throws Exception {
		return json;
	}

}
