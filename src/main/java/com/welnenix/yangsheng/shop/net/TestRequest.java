/*
 * Issues a GET to the session test path under the shop base URL and only writes the raw reply to
 * the debug log.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

public class TestRequest extends JSONRequest<BaseResult> {
	private static final String TEST_URL = "mobile/index.php?&m=custom&c=flow&a=test_session";

	public TestRequest(Response.ErrorListener error, Response.Listener<BaseResult> listener) {
		// The path is appended directly to the base URL with no separator added between them.
		super(Method.GET, ShopModule.getBaseUrl() + TEST_URL, error, listener);
	}

	@Override
	public BaseResult parseJSON(String json) throws Exception {
		Log.d("Test", "resp:" + json);
		return null;
	}

}
