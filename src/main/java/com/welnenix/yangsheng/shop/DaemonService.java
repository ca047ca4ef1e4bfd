/*
 * Service with no binding and no work of its own; START_NOT_STICKY means the system does not
 * restart it after killing the process.
 */
package com.welnenix.yangsheng.shop;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 订单详情页 (去支付时) 开着的后台服务, 让应用进程在切到支付应用时不被回收; 页面关闭时停止.
 */
public class DaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
