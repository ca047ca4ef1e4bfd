/*
 * Sets or deletes the JPush alias through the application context, tagging each call with a shared
 * sequence number that grows by one per call.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.welnenix.yangsheng.MyApp;

import java.util.Set;

public class JPushUtil {
	private static int sequence = 0;
	private static int tryCount = 10;
	
    public static void setJPushAlias(String id){
    	if(!TextUtils.isEmpty(id)){
    		// Null or empty ids are ignored; "42" is registered as "42jdf".
    		JPushInterface.setAlias(MyApp.getInstance().getApplicationContext(), sequence++, getAlias(id));
    	}
    }
    
    @SuppressWarnings("unused")
	private static Set<String> setTag(){
    	return null;
    }
    public static void clearAlias() {
    	JPushInterface.deleteAlias(MyApp.getInstance().getApplicationContext(), sequence++);
	}

	private static String getAlias(String id){
    	return new StringBuilder(id).append("jdf").toString();
    }
}
