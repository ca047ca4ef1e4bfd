/*
 * Deletes a consignee by putting its id in the query string of a GET request, and returns the raw
 * reply text unparsed.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class DeleteAddrRequest extends JSONRequest<String> {
	
	private static final String URL = "mobile/index.php?&m=custom&c=user&a=deleteConsignee";

	public DeleteAddrRequest(Response.ErrorListener errorListener,
			Response.Listener<String> successListener, String conisgneeId) {
		// The id is joined into the URL as given, with no encoding step.
		super(Method.GET, ShopModule.getBaseUrl() + URL
				+ "&conisgneeId=" + conisgneeId, errorListener, successListener,0,0);
	}

	@Override
	public String parseJSON(String jsonStr) throws Exception {
		return jsonStr;
	}

}
