/*
 * Stores and reads one boolean flag in the private "settings" SharedPreferences file; the flag
 * reads as false until it is first set.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {
	private static final String SHARE_SETTINGS = "settings";
	private static final String SETTINGS_SHOW_CODE = "settings_show_code";
	
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SHARE_SETTINGS, Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor ed(Context context) {
		return sp(context).edit();
	}
	
	public static void setShowCodeForXueWei(Context context, boolean isShow) {
		// commit writes synchronously before returning.
		ed(context).putBoolean(SETTINGS_SHOW_CODE, isShow).commit();
	}
	
	public static boolean getShowCodeForXueWei(Context context) {
		return sp(context).getBoolean(SETTINGS_SHOW_CODE, false);
	}
}
