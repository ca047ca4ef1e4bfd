/*
 * Holds cookie name/value pairs in a map and converts them to and from one semicolon-separated
 * string. fromString adds only pairs named ecsid, in any letter case, to what is already stored.
 * toString joins every stored pair as key=value.
 */
package com.welnenix.yangsheng.shop.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Cookie {

	private Map<String, String> cookies = new HashMap<String, String>();

	/**
	 * 添加cookie
	 */
	public void put(String key, String value) {
		cookies.put(key, value);
	}

	/**
	 * 清空cookie
	 */
	public void clear() {
		cookies.clear();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : cookies.entrySet()) {
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append(";");
		}

		if (sb.length() <= 0) {
			return "";
		}
		
		// Drops the trailing semicolon, so a map holding ecsid=abc gives "ecsid=abc"; with several
		// pairs, HashMap order decides the sequence.
		return sb.substring(0, sb.length() - 1);
	}

	public void fromString(String cookie) {
		if (TextUtils.isEmpty(cookie)) {
			return;
		}

		String[] pairs = cookie.split(";");
		if (pairs == null || pairs.length == 0) {
			return;
		}

		// only the session id pair is kept
		for (String pair : pairs) {
			// Pairs such as "a=b=c", "flag" or "ecsid=" do not split into exactly two parts and
			// are skipped. A leading space before the name is not trimmed, so it fails the name
			// check.
			String[] p = pair.split("=");
			if (p != null && p.length == 2) {
				if ("ecsid".equalsIgnoreCase(p[0])) {
					cookies.put(p[0], p[1]);
				}
			}
		}

	}
}
