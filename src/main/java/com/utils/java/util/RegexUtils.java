package com.utils.java.util;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");

    /** 去掉文字中的 HTML 标签 */
    public static String delHTMLTag(String html) {
        return HTML_TAG.matcher(html).replaceAll("").trim();
    }
}
