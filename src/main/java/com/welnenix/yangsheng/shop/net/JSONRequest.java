/*
 * Adds JSON handling on top of HttpSessionRequest. parseResponse decodes the body with
 * NetUtils.getRealString, passes the text to the subclass's parseJSON, and wraps the result in a
 * Volley success whose cache entry follows this request's own Cache-Control values. Any exception
 * from decoding or from parseJSON becomes an error response. On NoConnectionError, deliverError
 * falls back to a cached entry and delivers it as a success.
 */
package com.welnenix.yangsheng.shop.net;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welnenix.yangsheng.MyApp;
import com.utils.NetUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class JSONRequest<T> extends HttpSessionRequest<T> {
	private static final int SOCKET_TIMEOUT = 30000;
	private static final String LOG_TAG = "JSONRequest";

    private String url;//对应请求的URL
    private Context context;//对应的Context

	/**
	 * Calls the parent constructor directly, so the 30 s retry policy set by the other constructor
	 * is not applied and Volley's default policy stays.
	 */
	public JSONRequest(int method, String url, Response.ErrorListener listener,
			Response.Listener<T> responseListener) {
		super(method, url, listener, responseListener,0,0);
	}

    public JSONRequest(int method, String url, Response.ErrorListener listener,
                       Response.Listener<T> responseListener,int max_age,int max_stale) {
        super(method, url, listener, responseListener,max_age,max_stale);
        this.context= MyApp.getContext();
        this.url=url;
        // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

	public abstract T parseJSON(String JSON) throws Exception;

	protected Response<T> parseResponse(NetworkResponse response) {

        //使用内置工具类的方式解析Cache-control.

        Response<T> response1=null;
		try {

			response.headers.remove("Pragma");
			// getHeaders also rewrites the shared cookie. Its Cache-Control value is copied into
			// the response so that parseCacheHeaders sees the client's max_age and max_stale.
			String Cache_Control=getHeaders().get("Cache-Control");
			response.headers.put("Cache-control",Cache_Control);
			response1=Response.success(parseJSON(NetUtils.getRealString(response.data)),
					HttpHeaderParser.parseCacheHeaders(response));
            return response1;
		} catch (UnsupportedEncodingException e) {
			response1 = Response.error(new VolleyError(e));
		} catch (JSONException e) {
			response1 = Response.error(new VolleyError(e));
		} catch (Exception e) {
			response1 = Response.error(new VolleyError(e));
		}
        return response1;

    }


	public void deliverError(VolleyError error) {
		if (error instanceof NoConnectionError) {
			Cache.Entry entry = getCacheEntry();
			if (entry != null) {
				// The cached bytes go through parseNetworkResponse again, so the cached Set-Cookie
				// header is merged once more before parseJSON runs.
				Response<T> response = parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
				deliverResponse(response.result);
				return ;
			}
		}
		super.deliverError(error);
	}

}
