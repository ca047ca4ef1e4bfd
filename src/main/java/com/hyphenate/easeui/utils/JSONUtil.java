/*
 * Wraps org.json lookups so that a null object, or a missing or mistyped key, yields a default
 * (null, 0 or false) instead of throwing JSONException. It also uses Gson to convert between a
 * list of strings and its JSON array text.
 */
package com.hyphenate.easeui.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON处理工具类
 */
public class JSONUtil {

	/**
	 * 取得JSON Object中的指定字段值
	 */
	public static Object getValue(JSONObject jsonObject, String keyName) {
		if (jsonObject == null) {
			return null;
		}

		try {
			return jsonObject.get(keyName);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 取得JSON Object中的指定字段值, 字段值为字符串
	 */
	public static String getString(JSONObject jsonObject, String keyName) {
		if (jsonObject == null) {
			return null;
		}

		try {
			// Android's getString converts non-string values, so a stored number 5 comes back as
			// "5".
			return jsonObject.getString(keyName);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 取得JSON Object中的指定字段值, 字段值为int常数
	 */
	public static int getInt(JSONObject jsonObject, String keyName) {
		if (jsonObject == null) {
			return 0;
		}

		try {
			// Numeric strings and doubles are converted, so "12" and 12.9 both give 12. A returned
			// 0 cannot be told apart from a missing key.
			return jsonObject.getInt(keyName);
		} catch (JSONException e) {
			return 0;
		}
	}


	public static boolean getBoolean(JSONObject jsonObject, String keyName) {
		if (jsonObject == null) {
			return false;
		}

		try {
			return jsonObject.getBoolean(keyName);
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 将字符串的list转换成json字符串
	 */
	public static String list2Strng(List<String> list) {
		Gson gson = new Gson();
		// A null list serializes to the text "null".
		return gson.toJson(list);
	}

	/**
	 * 将json字符串换成string的list
	 */
	public static List<String> string2List(String json) {
		Gson gson = new Gson();
		List<String> list = null;
		try {
			list = gson.fromJson(json, new TypeToken<List<String>>() {
			}.getType());
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		// Gson returns null for null or empty input, and malformed JSON is caught above, so
		// callers always get a list, empty in these cases.
		return list == null ? new ArrayList<String>() : list;
	}

}
