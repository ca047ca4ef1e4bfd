/*
 * A StringRequest that adds no headers of its own and posts whatever parameter map was last given
 * to setParams. It decodes the response bytes through NetUtils.getRealString.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomStringRequest extends StringRequest {

	public CustomStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns a new empty map on every call.
		return new HashMap<String, String>();
	}
	
	/**
	 * Null until setParams is called; getParams then returns null, and Volley sends no form body
	 * for a null map.
	 */
	private Map<String, String> params;
	
	public void setParams(Map<String,String> params) {
		this.params = params;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> resp;
		try {
			String result = NetUtils.getRealString(response.data);
			// The parsed cache headers go with the result so Volley can cache this reply. Any
			// exception while decoding becomes a VolleyError for the error listener.
			resp = Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception je) {
			resp = Response.error(new VolleyError(je));
		}

		return resp;
	}
}
