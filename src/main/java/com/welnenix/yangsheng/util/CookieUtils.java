/*
 * Turns an HttpCookie into a header-style string of name=value followed by any Domain, Path and
 * Max-Age attributes that are present.
 */
package com.welnenix.yangsheng.util;

import java.net.HttpCookie;

public class CookieUtils {
	public static String convertToString(HttpCookie cookie){
		StringBuilder sb = new StringBuilder();
		sb.append(cookie.getName());
		sb.append("=");
		sb.append(cookie.getValue());
		appendAttribute(sb, "Domain", cookie.getDomain());
		appendAttribute(sb, "Path", cookie.getPath());
		// A negative max age, HttpCookie's default, leaves Max-Age out. For example name "sid",
		// value "abc", path "/" and max age -1 give "sid=abc;Path=/".
		appendAttribute(sb, "Max-Age", cookie.getMaxAge() < 0 ? null : String.valueOf(cookie.getMaxAge()));
		
		return sb.toString();
	}
	
	/**
	 * Skips the attribute when value is null. Separators are ";" with no space.
	 */
	public static void appendAttribute(StringBuilder sb, String name, String value){
		if(value != null && sb != null){
			sb.append(";");
			sb.append(name);
			sb.append("=");
			sb.append(value);
		}
	}
}
