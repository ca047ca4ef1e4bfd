/*
 * Rewrites JSON text so that scalar values under a given key take a new value, recursing into
 * nested objects and arrays, and logs the input and output.
 */
package com.welnenix.yangsheng.util;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

	/**
	 * Set when the current object's key is replaced and cleared before that object is returned;
	 * one static flag serves every recursive call and every caller.
	 */
	private static boolean isOk = false;

	public static Object analyzeJson(String key, Object value, String analyzeStr) {
		Log.d("analyzeMyJson", "输入：" + analyzeStr);
		Object result = null;
		try {
			// A scalar or string input is returned unchanged; an array element that is not an
			// object makes getJSONObject throw, and the caught exception leaves the array partly
			// rewritten.
			result = new JSONTokener(analyzeStr).nextValue();
			if (result instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) result;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String newContent = jsonObject.toString();
					jsonArray.put(i, analyzeJson(key, value, newContent));
				}
			} else if (result instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) result;
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					String opt = it.next().toString();
					Object obj = jsonObject.get(opt);
					if (obj == null) {
						continue;
					}
					if (obj instanceof JSONObject) {
						String newContent = ((JSONObject) obj).toString();
						jsonObject.put(opt, analyzeJson(key, value, newContent));
					} else if (obj instanceof JSONArray) {
						String newContent = ((JSONArray) obj).toString();
						jsonObject.put(opt, analyzeJson(key, value, newContent));
					} else {
						// Only non-container values match, and the break stops at the first one:
						// key "b" with value 2 turns {"a":{"b":1}} into {"a":{"b":2}}.
						if (opt.equals(key)) {
							jsonObject.put(key, value);
							isOk = true;
							break;
						}
					}
				}
				if (isOk) {
					isOk = false;
					return jsonObject;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("analyzeMyJson", "输出：" + String.valueOf(result));
		return result;
	}
}
