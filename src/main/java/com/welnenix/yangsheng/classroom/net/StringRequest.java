/*
 * Volley request that returns the body as a string and makes it cacheable on the client's terms.
 * For GET, the parameters, with MyApp.token added by setParams, are encoded into the URL; other
 * methods hand them to Volley through getParams. Before cache headers are parsed, the request's
 * own Cache-Control replaces the server's. When there is no connection, a cached entry is
 * delivered as a success instead of the error. submit() puts the request on ShopModule's queue.
 */
package com.welnenix.yangsheng.classroom.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.net.CustomRequest;
import com.utils.MyLog;
import com.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends CustomRequest<String>{
    private static final String DEFAULT_CHARSET = "utf-8";
    private String charsetName = DEFAULT_CHARSET;
    private Map<String, String> params;
    /**
     * max_age and max_stale are seconds for the Cache-Control header that is both sent and forced
     * onto responses.
     */
    private int max_age = 0;
    private int max_stale = 0;
    public StringRequest(int method, String url,
                         Response.ErrorListener errorListener,
                         Response.Listener<String> listener, int max_age, int max_stale) {
        super(method, url, errorListener, listener);
        this.max_age = max_age;
        this.max_stale = max_stale;
    }
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// With max_age 300 and max_stale 0 this sends public,max-age=300,max-stale=0.
		// super.getHeaders() is not called, so only this header is returned.
		headers.put("Cache-Control", "public,max-age="+max_age+",max-stale="+max_stale);
		return headers;
	}
    public boolean submit()
    {
        // When ShopModule has no queue, this returns false without queueing, so neither listener
        // is ever called.
        RequestQueue requestQueue = ShopModule.getInstance().getRequestQueue();
        if(null != requestQueue)
        {
            requestQueue.add(this);
            return true;
        }
        MyLog.logw("VolleyRequest", "----submit fail----");
        return false;
    }

	/**
	 * 设置字符集
	 * @param charsetName 用于编码请求参数的字符集名称
	 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	@Override
	public String getUrl() {
		// Only GET carries the parameters in the URL. Other methods keep the plain URL, and Volley
		// takes their parameters from getParams.
		if(getMethod() == Method.GET) {
            return appendGetParams();
        }
		return super.getUrl();
	}
	
	private String appendGetParams() {
        String url = super.getUrl();
	    String linkParams = createLinkString();
	    // For example, url list?type=2 with params page=1 gives list?type=2&page=1. Without params
	    // the URL ends in a bare ? or &.
	    return url.contains("?") ? (url + "&" + linkParams)
	                             : (url + "?" + linkParams);
	}
	
	/**
	 * This joins pairs the same way as ClassroomWebService.createLinkString, but encodes values
	 * with charsetName.
	 */
	private String createLinkString() {
	    if((null == params) || params.isEmpty()) {
	        return "";
	    }
	    
	    StringBuilder sb = new StringBuilder("");
        for(Map.Entry<String, String> entry: params.entrySet()) {
            try
            {
                sb.append("&").append(entry.getKey()).append("=").append(
        		        URLEncoder.encode(entry.getValue(), charsetName));
            }
            catch (UnsupportedEncodingException e)
            {
                System.err.println("ERR:" + e.getMessage());
            }
        }
        return sb.substring(1, sb.length());
	}
	
    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        return params;
    }
    
    public void setParams(Map<String, String> params) {
    	// Adds MyApp.token to the caller's own map when it is absent, so the passed map is
    	// changed; params must not be null.
    	if(!params.containsKey("token")){
    		params.put("token", MyApp.token);
    	}
        this.params = params;
    }
    
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			response.headers.remove("Pragma");
			response.headers.put("Cache-Control", getHeaders().get("Cache-Control"));
        	result = Response.success(NetUtils.getRealString(response.data),
        			HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure here, including in getRealString, becomes an error response instead of
			// an exception.
			result = Response.error(new VolleyError(e));
		}
		return result;
	}
	@Override
	public void deliverError(VolleyError error) {
		// Without a connection, fall back to the cached response if one exists
		if (error instanceof NoConnectionError){
			Cache.Entry cahce = getCacheEntry();
			if(cahce == null){
				super.deliverError(error);
			}else{
				// The cached bytes and headers are rebuilt into a NetworkResponse, parsed as if
				// fresh, then delivered to the listener as a success.
				Response<String> result = parseNetworkResponse(new NetworkResponse(cahce.data,cahce.responseHeaders));
				deliverResponse(result.result);
			}
		}else{
			super.deliverError(error);
		}
	}
}
