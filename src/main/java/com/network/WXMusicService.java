/*
 * Builds request URLs for the music data endpoints on MAIN_URL; getAction turns a parameter map
 * into a URL-encoded query string.
 */
package com.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXMusicService extends TopWebService {

    public static String getMusicDataETag() {
        return getAction("/data/getMusicDataETag", new HashMap<String, String>());
    }

    public static String getMusicData(String webToken) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("dev", webToken);
        return getAction("/data/getMusicData", param);
    }

    /**
     * Adds '?' only for a non-empty map; each pair is written with a leading '&', and the first
     * '&' is then cut off. Example: {dev=a b} gives MAIN_URL/data/getMusicData?dev=a+b, while the
     * empty map from getMusicDataETag gives no query at all.
     */
    public static String getAction(String url, Map<String, String> paramter) {
        StringBuffer sb = new StringBuffer(MAIN_URL);
        sb.append(url);

        String paramStr = "";
        if (paramter != null && paramter.size() > 0) {
            sb.append("?");
            StringBuffer paramBuffer = new StringBuffer("");
            for (Map.Entry<String, String> item : paramter.entrySet()) {
                try {
                    paramBuffer.append("&");
                    paramBuffer.append(item.getKey());
                    paramBuffer.append("=");
                    paramBuffer.append(URLEncoder.encode(item.getValue(),
                            "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            paramStr = paramBuffer.substring(1, paramBuffer.length());
        }
        sb.append(paramStr);
        return sb.toString();
    }

}
