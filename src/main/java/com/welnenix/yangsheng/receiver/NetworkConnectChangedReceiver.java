/*
 * Logs the action of every broadcast it receives and does nothing else.
 */
package com.welnenix.yangsheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.MyLog;

/**
 * 监听网络状态变化
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is the only part used; extras are not read.
		MyLog.log("net connect changed: " + intent.getAction());
	}

	private void checkJingLuoData() {
	}
}
