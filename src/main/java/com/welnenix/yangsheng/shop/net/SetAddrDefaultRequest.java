/*
 * Marks an address as the default by GET, with the id placed in the query string, and passes the
 * raw reply text to the listener unparsed.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class SetAddrDefaultRequest extends JSONRequest<String> {
	private static final String URL = "mobile/index.php?&m=custom&c=user&a=setDefaultConsignee";

	public SetAddrDefaultRequest(Response.ErrorListener listener,
			Response.Listener<String> ls, String addressId) {
		super(Method.GET, ShopModule.getBaseUrl() + URL + "&conisgneeId="
				+ addressId, listener, ls, 0, 0);
	}

	@Override
	public String parseJSON(String json) throws Exception {
		return json;
	}
}
