/*
 * Process-wide singleton over the news preferences file that stores int values, such as the number
 * of the newest news item; each set commits at once.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnenix.yangsheng.MyApp;

/**
 * 资讯页保存的数字 (如最新一条资讯的编号), 存在 NEWS_PREFERENCES 里.
 */
public class WebDatasCache {
	private static WebDatasCache sInstance;
	private final SharedPreferences mPreferences;

	private WebDatasCache(Context context) {
		mPreferences = context.getSharedPreferences(CenterOfNewsActivity.NEWS_PREFERENCES, Context.MODE_PRIVATE);
	}

	/** context 为 null 时用应用的 Context */
	public static synchronized WebDatasCache getInstance(Context context) {
		if (sInstance == null) {
			// Only the first call's context is used; later calls get the same instance whatever
			// context they pass.
			sInstance = new WebDatasCache(context != null ? context : MyApp.getInstance());
		}
		return sInstance;
	}

	public void setCacheDataInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public int getCacheDataInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}
}
