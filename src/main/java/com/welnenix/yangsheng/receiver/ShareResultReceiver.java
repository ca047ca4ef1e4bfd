/*
 * Rewards a successful share with a server call. Any result code other than
 * ShareHelper.RESULT_SUCCESS is ignored. While the shared ShareFunction.sAddJBOnShareOk flag is
 * false, one success only sets it back to true. Otherwise WebService.shareAiJiuTaste runs on a new
 * thread and its result code is logged.
 */
package com.welnenix.yangsheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxibustadvisor.WebService;
import com.brimezo.demo.ShareFunction;
import com.welnenix.yangsheng.share.ShareHelper;

import java.net.UnknownHostException;

public class ShareResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing resultCode extra reads as -1.
		int resultCode = intent.getIntExtra("resultCode", -1);
		Log.d("ShareResultReceiver", "share result=" + resultCode);
		if (resultCode != ShareHelper.RESULT_SUCCESS) {
			return;
		}
		
		// A success that arrives while the flag is off is used up only to turn it back on, with no
		// server call.
		if (!ShareFunction.sAddJBOnShareOk) {
			ShareFunction.sAddJBOnShareOk = true;
			return;
		}
		
		// The network call runs on its own thread, off the thread that delivers the broadcast. An
		// unknown host leaves the logged result at -1.
		new Thread() {
			@Override
			public void run() {
				int resultCode = -1;
				try {
					resultCode = WebService.shareAiJiuTaste();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				
				LogUtils.d("share_add_point", "result=" + resultCode);
			}
		}.start();
	}

}
