/*
 * Volley string request with a 30-second timeout and one retry. It sends its params as the POST
 * form body or, for GET, in the query string, and adds a token param when none is set. After a
 * successful read, a JSON reply whose error field is -12 triggers WebService.autoLogin; if that
 * returns 0, the request is resent synchronously with the new token and that reply is delivered
 * instead.
 */
package com.welnenix.moxa.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welnenix.moxibustadvisor.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomStringRequest extends StringRequest {

	private Map<String, String> params;
	
	public CustomStringRequest(int method, String url,
			com.android.volley.Response.Listener<String> listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// Uses an initial timeout of 30000 ms, one retry and a backoff multiplier of 1.0, which in
		// Volley raises the timeout to 60 seconds for the retry.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30 * 1000, 1, 1.0f);
		setRetryPolicy(retryPolicy);
	}
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	@Override
	public String getUrl() {
		if(getMethod() == Method.GET) {
			return appendGetParams();
		}
		return super.getUrl();
	}

	private String appendGetParams() {
		String url = super.getUrl();
		String paramStr = createLinkString();
		if(url.contains("?")) {
			url += "&" + paramStr;
		} else {
			url += "?" + paramStr;
		}
		return url;
	}
	
	/**
	 * Builds key=value pairs joined by &, URL-encoding only the values as UTF-8. Each pair gets a
	 * leading & that substring(1) strips, so {a=1, b=x y} becomes a=1&b=x+y, in map iteration
	 * order.
	 */
	private String createLinkString() {
		if(params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder buf = new StringBuilder("");
		for(Map.Entry<String, String> e : params.entrySet()) {
			try {
				buf.append("&");
				buf.append(e.getKey());
				buf.append("=");
				buf.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				System.err.println("ERR:" + e1.getMessage());
			}
		}
		//remove the "&" in the begin;
		return buf.substring(1, buf.length());
	}

	@Override
	protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
		com.android.volley.Response<String> resp = super.parseNetworkResponse(response);
		if(!resp.isSuccess()) {
			return resp;
		}
		
		try {
			JSONObject json = new JSONObject(resp.result);
			// optInt with a default of -1 means a reply without an error field leaves the response
			// unchanged; a non-JSON body is caught below with the same effect.
			int error = json.optInt("error", -1);
			if(error == -12) {
				com.android.volley.Response<String> authResp = processTokenExpired();
				if(authResp != null) {
					resp = authResp;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resp;
	}
	
	private com.android.volley.Response<String> processTokenExpired() {
		// request token, then retry
		int result = WebService.autoLogin();
		// For any other result null is returned, and the original response is delivered.
		if(result == 0) {
			String token = WebService.getToken();
			// params is modified in place, so the resend and any later getParams call carry the
			// new token.
			params.put("token", token);
			String raw = "";
			boolean isGet = (getMethod() == Method.GET);
			try {
				raw = WebService.submitRequest(isGet, getUrl(), params);
			} catch (Exception e) {
				e.printStackTrace();
				return com.android.volley.Response.error(new VolleyError(e));
			}
			return com.android.volley.Response.success(raw, null);
		}// end if
		return null;
	}
	
 
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if(params == null) {
			params = new HashMap<>();
		}
		if(!params.containsKey("token")) {
			params.put("token", WebService.getToken());
		}
		return params;
	}
}
