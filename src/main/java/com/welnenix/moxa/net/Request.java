/*
 * Abstract description of an HTTP call by method code, URL and string params, with a cancel flag.
 * Subclasses implement parseResponse, which turns the raw reply bytes into T or throws
 * ParseException.
 */
package com.welnenix.moxa.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求封装
 */
public abstract class Request<T> {
	// 默认字符集
	public static final String DEFAULT_CHARSET = "utf-8";
		
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	
	public static abstract interface OnResponseListener {
		public void onSuccess(Response res);
		public void onError(Exception reason);
	}
		
	private int method;
	private String url;
	private Map<String, String> params;
	private boolean isCancelled;
	private String charset = DEFAULT_CHARSET;
	
	public Request(int method, String url) {
		super();
		this.method = METHOD_GET;
		this.isCancelled = false;
		this.method = method;
		this.url = url;
	}

	public int getMethod() {
		return method;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	public Map<String, String> getParams() {
		return params;
	}
		
	/**
	 * Appends key=value& for each entry, URL-encoding the values in utf-8, then drops the last &,
	 * so {a=1, b=x y} gives a=1&b=x+y. Empty or null params give an empty string.
	 */
	public String encodeParams() throws UnsupportedEncodingException {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for (Map.Entry<String, String> e : params.entrySet()) {
			buf.append(e.getKey());
			buf.append("=");
			buf.append(URLEncoder.encode(e.getValue(), charset));
			buf.append("&");
		}
		return buf.substring(0, buf.length() - 1);
	}
	
	/**
	 * Always null here; subclasses may override it to supply a raw body.
	 */
	public byte[] getBody() {
		return null;
	}
	
	public abstract T parseResponse(byte[] response) throws ParseException;
}
