/*
 * Keeps a bounded, fair queue of up to ten Request objects and one dispatcher thread that takes
 * them off it, plus helpers that turn a Request into an Apache HttpClient GET or POST. start
 * launches the thread once, and quit sets the quit flag and interrupts the thread.
 */
package com.welnenix.moxa.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NetClient implements Runnable {
	private static final String TAG = "NetClient";
	private static final int QUEUE_SIZE = 10;

	private boolean isStarted;
	private boolean isQuit;
	private HttpClient httpClient;
	private Thread requestDispatcher;
	private ArrayBlockingQueue<Request<? extends Object>> requestQueue;

	public NetClient() {
		isStarted = false;
		isQuit = false;
		httpClient = new DefaultHttpClient();
		requestQueue = new ArrayBlockingQueue<Request<? extends Object>>(QUEUE_SIZE, true);
	}

	public void start() {
		// A repeat start is ignored with a warning; isStarted turns false only when run returns.
		if (isStarted) {
			Log.w(TAG, "request queue already started.");
			return ;
		}
		// Interrupts any earlier dispatcher thread before it is replaced.
		stopAll();
		
		requestDispatcher = new Thread(this);
		requestDispatcher.start();
		isStarted = true;
	}
	
	public void sendRequest(Request<? extends Object> request) throws UnsupportedEncodingException {
		if(requestQueue != null) {
			// offer returns false instead of blocking when ten requests are already waiting; that
			// result is ignored, so the request is lost.
			requestQueue.offer(request);
		}
	}
	
	public void quit() {
		isQuit = true;
		stopAll();
	}
	
	@Override
	public void run() {
		// take blocks until a request arrives; an interrupt from quit throws InterruptedException,
		// after which the loop sees isQuit and exits.
		while(!isQuit) {
			try {
				Request<? extends Object> req = requestQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}// end while
		isStarted = false;
	}

	private void stopAll() {
		if (requestDispatcher != null) {
			requestDispatcher.interrupt();
			requestDispatcher = null;
		}
	}
	
	private HttpUriRequest createHttpRequest(Request<? extends Object> request)
			throws UnsupportedEncodingException {
		HttpRequestBase httpReq = null;
		int method = request.getMethod();
		switch (method) {
		case Request.METHOD_GET: {
			// GET params go in the query string, for example url?a=1&b=2; with no params this
			// leaves a trailing ?.
			String url = request.getUrl() + "?" + request.encodeParams();
			HttpGet get = new HttpGet(url);
			httpReq = get;
			break;
		}
		case Request.METHOD_POST: {
			HttpPost post = new HttpPost(request.getUrl());
			httpReq = post;
			// POST params become a UTF-8 form body, and with no params no entity is set.
			List<NameValuePair> params = convertParams(request.getParams());
			if (params != null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				post.setEntity(entity);
			}
			break;
		}
		// Any other method code returns null.
		default:
			// do nothing;
		}// end switch
		return httpReq;
	}

	private List<NameValuePair> convertParams(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> item : params.entrySet()) {
			BasicNameValuePair pair = new BasicNameValuePair(item.getKey(), item.getValue());
			list.add(pair);
		}
		return list;
	}
}
