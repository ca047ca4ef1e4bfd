/*
 * Base for the shop's Volley requests. Before sending, getHeaders writes the user's login details,
 * the app version and the token into one static Cookie, and sends it as the Cookie header along
 * with a Cache-Control header built from max_age and max_stale. When a reply arrives,
 * parseNetworkResponse first merges any Set-Cookie header into that same Cookie, then hands the
 * response to parseResponse, which subclasses override. Because sCookie is static, clear() and
 * every request share one cookie state.
 */
package com.welnenix.yangsheng.shop.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.welnenix.yangsheng.MyApp;
import com.utils.MyLog;
import com.utils.PubFunc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class HttpSessionRequest<T> extends CustomRequest<T> {
	private String url;//对应请求的URL
    private int max_age = 0;//Cache-Control max-age
    private int max_stale = 0;//Cache-Control max-stale
    private Context context;//对应的Context
	private static final String TAG = "HttpSessionRequest";
	/**
	 * Shared by all instances, so values merged from one response's Set-Cookie go out with every
	 * later request.
	 */
	private static Cookie sCookie = new Cookie();

	public HttpSessionRequest(int method, String url, Response.ErrorListener listener,
							  Response.Listener<T> responseListener,int max_age,int max_stale) {
		super(method, url, listener, responseListener);
		this.context= MyApp.getContext();
		this.url=url;
		this.max_age = max_age;//Cache-Control max-age
		this.max_stale = max_stale;//Cache-Control max-stale
	}

	public static void clear() {
		sCookie.clear();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
    	Map<String, String> headers = new HashMap<>();
    	sCookie.put("username", MyApp.sUserInfo.mUsername);
		// The password is sent as its MD5 digest rather than as entered.
		sCookie.put("password", PubFunc.toMd5(MyApp.sUserInfo.mPasswd));
		sCookie.put("openid", MyApp.sUserInfo.getOpenId()==null?"":MyApp.sUserInfo.getOpenId());

    	sCookie.put("os", "Android");
    	sCookie.put("version", MyApp.getVersionName());
		sCookie.put("token", MyApp.token);

    	Log.d("TAG", "set cookie");
    	headers.put("Cookie", sCookie.toString());

		// With the default 0 and 0 this gives "public,max-age=0,max-stale=0".
		headers.put("Cache-Control", "public,max-age=" + max_age + ",max-stale=" + max_stale);
		return headers;
	}

	/**
	 * Reads the current cookie state for code outside Volley, without refreshing the user fields
	 * that getHeaders writes.
	 */
	public static Map<String, String> getExtraHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", sCookie==null? "":sCookie.toString());
		return headers;
	}
	private void parseHeaders(NetworkResponse response) {
		Map<String, String> headers = response.headers;
		Iterator<String> iterator = headers.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Only the first header key containing "Set-Cookie" is merged; the loop stops there.
			if (key.contains("Set-Cookie")) {
				String cookie = headers.get(key);
				sCookie.fromString(cookie);
				MyLog.logi("TAG","sCookie updated");
				MyLog.logi("TAG","=============================");
				MyLog.logd("TAG","Set-Cookie received");
				break;
			}
		}
	}
	@Override
	final protected Response<T> parseNetworkResponse(NetworkResponse response) {
		parseHeaders(response);
		return parseResponse(response);
	}

	protected Response<T> parseResponse(NetworkResponse response) {
		return null;
	}
}
