package com.welnenix.moxa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.network.TopWebService;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    /** 是否有可用的网络连接 */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 服务器是否能访问(在后台线程调用) */
    public static boolean isNetworkOnline() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(TopWebService.SERVER_URL).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
