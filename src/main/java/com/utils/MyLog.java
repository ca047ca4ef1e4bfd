/*
 * Forwards messages to android.util.Log, using the fixed tag "welnenix" where no tag is used; loge
 * goes to XLog through Log.e, and logException goes through Log.e(Throwable), which also posts a
 * remote report.
 */
package com.utils;

public class MyLog
{
	public static void log(String tag)
	{
		String args=tag;
		android.util.Log.d("welnenix", args);
	}

	/**
	 * The tag parameter is ignored; output always goes under "welnenix" at debug level.
	 */
	public static void log(String tag, String args)
	{
		android.util.Log.d("welnenix", args);
	}

	public static void logi(String tag, String args)
	{
		android.util.Log.i(tag, args);
	}
	public static void logi(String args)
	{
		android.util.Log.i("welnenix", args);
	}
	
	public static void logv(String tag, String args)
	{
		android.util.Log.v(tag, args);
	}

	public static void logd(String tag, String args)
	{
		android.util.Log.d(tag, args);
	}

	public static void logw(String tag, String args)
	{
		android.util.Log.w(tag, args);
	}
	
	public static void loge(String e)
	{
		Log.e(e);
	}

	public static void logw(String args)
	{
		android.util.Log.w("welnenix", args);
	}

	public static void logException(Exception ex)
	{
		Log.e(ex);
	}
}
