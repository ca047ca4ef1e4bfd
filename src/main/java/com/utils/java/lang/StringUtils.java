package com.utils.java.lang;

public class StringUtils {

    /** 非 null 且非空串 */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
