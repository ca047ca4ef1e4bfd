package com.welnenix.yangsheng.shop.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class CustomRequest<T> extends Request<T> {

	protected static final String LOG_TAG = "VolleyRequest";
	
	public static final String REQUEST_SUCCEED = "200";
	
	private Response.Listener<T> successListener;

	public CustomRequest(int method, String url,
			Response.ErrorListener errorListener,
			Response.Listener<T> successListener) {
		super(method, url, errorListener);
		if (method == Method.GET) {
			setShouldCache(true);
		} else {
			setShouldCache(false);
		}
		this.successListener = successListener;
		
	}

	/**
	 * Subclasses must implement this to parse the raw network response and
	 * return an appropriate response type. This method will be called from a
	 * worker thread. The response will not be delivered if you return null.
	 * 
	 * @param response
	 *            Response from the network
	 * @return The parsed response, or null in the case of an error
	 */
	@Override
	abstract protected Response<T> parseNetworkResponse(NetworkResponse response);

	@Override
	protected void deliverResponse(T response) {
		if (successListener != null && !isCanceled()) {
			successListener.onResponse(response);
		}
	}
	

}
