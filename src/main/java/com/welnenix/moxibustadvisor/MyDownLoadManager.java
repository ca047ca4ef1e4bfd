/*
 * Starts a Wi-Fi-only download through the system DownloadManager and listens for its completion
 * and notification-click broadcasts. The completion receiver unregisters both receivers only when
 * the broadcast carries this download's id, which enqueue stores in mReference.
 */
package com.welnenix.moxibustadvisor;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class MyDownLoadManager {
	private long mReference;
	private BroadcastReceiver mClickReceiver;
	
	public MyDownLoadManager(Context context, String urlString, String destString) {
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Request mRq = new Request(Uri.parse(urlString));
		// Restricts the download to Wi-Fi connections.
		mRq.setAllowedNetworkTypes(Request.NETWORK_WIFI);

		// 注册广播监听系统的下载完成事件
		IntentFilter mFilter1 = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long completeRef = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Completion broadcasts for other downloads carry different ids and leave both
				// receivers registered.
				if(completeRef == mReference) {
					// 下载结束了: 两个广播都不再听
					context.unregisterReceiver(this);
					context.unregisterReceiver(mClickReceiver);
				} else {
					
				}
			}
		}, mFilter1);
				 
		//注册广播监听系统的通知点击事件。
		IntentFilter mFilter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
	    // Kept in a field so the completion receiver can unregister it too.
	    context.registerReceiver(mClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long [] refs = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
				for(long ref : refs) {
					if(ref != mReference)
						continue;
				}
			}
		}, mFilter2);
	    
		mRq.setTitle("");
		mRq.setDescription("");
		// The returned id is what both receivers compare incoming broadcasts against.
		mReference = dManager.enqueue(mRq);
	}
}
