package com.utils.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetworkUtils {

    /** 当前已连接的网络，没有连接时返回null */
    public static NetworkInfo getCurrentNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isConnectedByState(Context context) {
        return getCurrentNetworkState(context) != null;
    }
}
