package com.welnenix.jacupoint.imageloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

/**
 * 经络数据下载前的检查: 网络是否可用, 存储卡的可用空间.
 */
public class CommonUtil {

	/** 有可用的网络连接时为 true */
	public static boolean checkNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 外部存储的可用空间 (字节), 没有外部存储时为 -1 */
	public static long getSDAvailableSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return fs.getAvailableBytes();
	}
}
