/*
 * Loads a paged list by POSTing to one endpoint through the shared Volley queue and keeps the
 * parsed items. refresh asks for page 1 and replaces the list, while loadMore asks for the page
 * after pageNo and appends; both cancel the pending request first. Subclasses supply onParseData
 * and buildParams, and the listener hears each outcome along with the mode that started it.
 */
package com.welnenix.moxa.net;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.welnenix.moxa.MoxaModule;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePageLoader<T> implements com.android.volley.Response.ErrorListener,
		com.android.volley.Response.Listener<String> {

	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD_MORE = 2;
	
	public interface OnResponseListener {
		void onSuccess(int mode);
		void onNoData(int mode);
		void onFailure(int mode, VolleyError error);
	}
	
	/**
	 * Private with no setter, so every subclass posts to this endpoint.
	 */
	private String url = RestApi.API_EXP_LIST;
	private int pageSize;
	/**
	 * Pages loaded so far, where 0 means none; it changes only in onResponse after a valid reply.
	 */
	private int pageNo;
	private OnResponseListener listener;
	private RequestQueue mReqQueue;
	private ArrayList<T> items;
	private int mode;
	private CustomStringRequest mLastReq;
	
	public BasePageLoader() {
		pageSize = 10;
		pageNo = 0;
		items = new ArrayList<T>();
		mode = MODE_LOAD_MORE;
		MoxaModule context = MoxaModule.getInstance();
		mReqQueue = context.getRequestQueue();
	}

	public boolean hasData() {
		return (items != null) && !items.isEmpty();
	}
	
	public void setListener(OnResponseListener listener) {
		this.listener = listener;
	}
	
	public ArrayList<T> getItems() {
		return items;
	}

	/**
	 * Example: after two successful load-more replies pageNo is 2, so the next load more asks for
	 * page 3, while refresh always asks for page 1.
	 */
	protected final int getLoadingPage() {
		int page = 1;
		switch(mode) {
		case MODE_REFRESH :
			page = 1;
			break;
		case MODE_LOAD_MORE :
			page =  pageNo + 1;
			break;
		default :
			throw new IllegalStateException("mode is in illegal state");
		}
		return page;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
    public void refresh() {
    	System.out.println("-----refresh ----");
		// Cancelling first stops a late reply to the earlier request from being applied under the
		// new mode.
		cancelTask();
    	mode = MODE_REFRESH;
        doRequest();
    }
    
    public void loadMore() {
    	System.out.println("-----load more ----");
		cancelTask();
    	mode = MODE_LOAD_MORE;
        doRequest();
    }
    
    public void cancelTask() {
    	if(mLastReq != null) {
    		mLastReq.cancel();
    		mLastReq = null;
    	}
    }

	public void doRequest() {
		if(mReqQueue == null) {
			Log.e("BasePageLoader", "req queue is null");
			return;
		}
		Map<String, String> params = buildParams();
		CustomStringRequest req = new CustomStringRequest(com.android.volley.Request.Method.POST, url, this, this);
		req.setParams(params);
		mReqQueue.add(req);
		mLastReq = req;
	}

	@Override
	public void onResponse(String response) {
		System.out.println("page=" + pageNo + " resp=>" + response);
		try {
			JSONObject json = new JSONObject(response);
			int err = json.getInt("error");
			
			// A non-zero error is reported as a failure wrapping LogicException, and items and
			// pageNo are left untouched.
			if(err != 0) {
				onErrorResponse(new VolleyError(new LogicException()));
				return;
			}
			
            ArrayList<T> list = onParseData(json);
            // An empty page on refresh resets to zero pages and clears items; on load more, items
            // and pageNo stay as they are.
            if(list == null || list.isEmpty()) {
            	if(mode == MODE_REFRESH) {
            		pageNo = 0;
            		items.clear();
            	}
            	if(listener != null) {
                	listener.onNoData(mode);
            	}
            	return;
            }
            
            // Because pageNo moves only here, a failed load more asks for the same page next time.
            if(mode == MODE_REFRESH) {
            	pageNo = 1;
            	items.clear();
            } else if(mode == MODE_LOAD_MORE) {
            	pageNo++;
            }
            
            items.addAll(list);
            if(listener != null) {
            	listener.onSuccess(mode);
            }
		} catch (JSONException e) {
			e.printStackTrace();
			onErrorResponse(new VolleyError(new ParseException(e)));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(listener != null) {
			listener.onFailure(mode, error);
		}
	}
	
	protected abstract ArrayList<T> onParseData(JSONObject json) throws JSONException;
	public Map<String, String> buildParams() {
		return null;
	}

}
