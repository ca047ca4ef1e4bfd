/*
 * Volley GET request that always reads the body as UTF-8 text. It does not use the HTTP cache and
 * allows one retry.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * 九友（好友、动态）接口的 GET 请求：地址里已带 token，返回的 JSON 按 UTF-8 读。
 */
public class CommonStringRequest extends StringRequest {

	public CommonStringRequest(Context context, String url, Response.Listener<String> listener,
							   Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
		// 30 s timeout, one retry, backoff 1.0: Volley adds timeout times backoff, so the retry
		// waits 60 s.
		setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		setShouldCache(false);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Ignores any charset in the response headers; the body is always decoded as UTF-8.
		String parsed = new String(response.data, StandardCharsets.UTF_8);
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
