/*
 * Process-wide shop state, held in a lazily created singleton plus static fields. initialize,
 * guarded by isInitialized, keeps the application context and starts an async import of the
 * address JSON asset through DBHelper. It also registers a receiver for the logout broadcast.
 * destroy clears the HTTP session and base URL; only when the module was initialized does it also
 * unregister the receiver and release the database. On logout the receiver queues a LogoutRequest
 * and clears the session whether that request succeeds or fails. Static methods keep a cart item
 * count, and the request queue is MyApp's shared one.
 */
package com.welnenix.yangsheng.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.HttpSessionRequest;
import com.welnenix.yangsheng.shop.net.LogoutRequest;

import java.net.UnknownHostException;

public class ShopModule {
	private static final String ADDR_DATA_PATH = "data/locations.json";
	private static ShopModule instance;
	public static final String LOG_TAG = "ShopModule";
	public static final boolean DEBUG_ENABLE = false;
	private static final int MAX_RETRY = 3;
	/**
	 * Empty means getBaseUrl falls back to the server default.
	 */
	public static String BASE_URL = "";
	
	private boolean isInitialized = false;
	private Context mContext;
	private int mRetryCount = 0;
	
	private static int shopCartCount ; 
	
	private BroadcastReceiver mLogoutReceiver;

	private ShopModule() {		
	}
	
	public static ShopModule getInstance() {
		if (instance == null) {
			instance = new ShopModule();
		}
		return instance;
	}
	
	public static String getBaseUrl() {
		// An empty value yields the web service server URL plus "/shop/", without storing it.
		if (TextUtils.isEmpty(BASE_URL)) {
			return com.network.TopWebService.SERVER_URL + "/shop/";
		}
		
		// The trailing slash is added to the stored field itself, so "a/shop" becomes "a/shop/"
		// for every later call.
		if (!BASE_URL.endsWith("/")) {
			BASE_URL += "/";
		}
		
		return BASE_URL;
	}
	
	public void initialize(Context context) {
		if (isInitialized) {
			Log.w(LOG_TAG, "ShopModule is already initialized.");
			
			return;
		}		
		
		// The application context is kept so the long-lived singleton holds no reference to an
		// activity.
		mContext = context.getApplicationContext();
		
		initBaseUrl();
		
		DBHelper db = DBHelper.getInstance(mContext);
		
		db.asyncImportData(ADDR_DATA_PATH);
		
		registerLogoutBroadcast();
		
		isInitialized = true;
		Log.i(LOG_TAG, "ShopModule is initialized ok.");
	}
	
	public void destroy() {
		// The session and base URL are cleared even when initialize never ran.
		HttpSessionRequest.clear();

		BASE_URL = "";
	
		if (!isInitialized) {
			Log.i(LOG_TAG, "ShopModule is not initialized yet.");
			return;
		}
		
		unregisterLogoutBroadcast();
		
		DBHelper.getInstance(mContext).release();
		
		isInitialized = false;
		
		Log.i(LOG_TAG, "Quit ShopModule success.");
	}
	
	private void initBaseUrl() {
		if (TextUtils.isEmpty(BASE_URL)) {
		}
	}
	
	public RequestQueue getRequestQueue() {
		return MyApp.getRequestQueue();
	}
	
	private void registerLogoutBroadcast() {
		// Only broadcasts with exactly this action string trigger logout.
		IntentFilter filter = new IntentFilter("welnenix.yangsheng.Logout");
		mLogoutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logout();
			}
		};
		
		mContext.registerReceiver(mLogoutReceiver, filter);
	}
	
	private void unregisterLogoutBroadcast() {
		// The null check and reset make a second unregister do nothing.
		if (mLogoutReceiver != null) {
			mContext.unregisterReceiver(mLogoutReceiver);
			mLogoutReceiver = null;
		}
	}
	
	private void logout() {
		LogoutRequest request = new LogoutRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						HttpSessionRequest.clear();
					}
				},
				
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult result) {
						HttpSessionRequest.clear();
					}
			});
		
		if (getRequestQueue() != null) {
			getRequestQueue().add(request);
		}
		
	}
	
	
	/**
	 * Fetches the shop home URL in the background and stores it in BASE_URL. An empty result,
	 * including one caused by an unknown host, triggers a new task while mRetryCount is below
	 * MAX_RETRY. Three empty results give counts 1 and 2 (retry), then 3 (stop), so at most three
	 * fetches. The count is never reset, so later runs share the same budget.
	 */
	class InitBaseUrlTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String baseUrl = "";
			try {
				baseUrl = WebService.getShopHomeUrl();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			
			return baseUrl;
		}
		
		@Override
		protected void onPostExecute(String result) {	
			mRetryCount++;
			
			if (TextUtils.isEmpty(result)) {
				if (mRetryCount < MAX_RETRY) {
					Log.d(LOG_TAG, "baseUrl is empty,retry at times:" + mRetryCount);
					new InitBaseUrlTask().execute();
				} else {
					Log.d(LOG_TAG, "init baseUrl failure after " + mRetryCount + " times retry");
				}
			} else {
				Log.d(LOG_TAG, "init baseUrl=" + result);
				BASE_URL = result;
			}
		}
	}

	public static int getShopCartCount() {
		return shopCartCount;
	}

	public static void setShopCartCount(int paramShopCartCount) {
		shopCartCount = paramShopCartCount;
	}
	
	public static void addShopCartCount() {
		shopCartCount += 1;
	}
	
	public static void addShopCartCount(int count) {
		// Zero or negative counts are ignored.
		if (count > 0) {
			shopCartCount += count;
		}
	}
	
	public static void subShopCartCount() {
		// The count never goes below zero.
		if (shopCartCount > 0) {
			shopCartCount -= 1;
		}
	}
	
	public static void subShopCartCount(int count) {
		// A subtraction larger than the count is ignored rather than clamped: with 3 items,
		// subtracting 5 leaves 3.
		if (shopCartCount > 0 && count > 0 && shopCartCount >= count) {
			shopCartCount -= count;
		}
	}
	
}
