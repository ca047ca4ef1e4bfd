/*
 * Logging helpers. d() writes to the Android log while DEBUG_MODE is true. debug() posts a message
 * with the current user id to the server log endpoint on a new thread. When no user is set, "0" is
 * sent as the id, and send errors are only printed.
 */
package com.welnenix.moxa.utils;

import android.util.Log;

import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.net.RestApi;
import com.welnenix.moxibustadvisor.WebService;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {
	final static boolean DEBUG_MODE = true;
	
	public static void d(String name, String message) {
		if (DEBUG_MODE)
			Log.d(name, message);
	}

	public static void debug(final String msg) {
		User user = MoxaModule.getInstance().getUser();
		final String uid = user == null ? "0" : user.getUserId();
		
		new Thread() {
			public void run() {
				Map<String, String> kvs = new HashMap<String, String>();
				kvs.put("uid", uid);
				kvs.put("log", msg);
				
				try {
					WebService.submitRequest(false, RestApi.API_LOG, kvs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
