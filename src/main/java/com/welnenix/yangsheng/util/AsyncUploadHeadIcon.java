/*
 * Uploads the user's head icon in the background behind a non-cancelable wait dialog.
 * WebService.uploadHeadIcon runs off the main thread, and its code, or -100 on an exception, is
 * posted back to the main thread. There the dialog is closed and the callback is called.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;

/**
 * 后台把用户剪裁好的头像（UserItem.getUserHeadTempPath）上传到 /data/upload，结果在主线程回调（0为成功）
 */
public class AsyncUploadHeadIcon {

	public interface UploadHeadIconResult {
		void notifyUIThread(int result);
	}

	/** 网络不通等未拿到服务器应答 */
	private static final int ERROR_NETWORK = -100;

	private MyWaitDialog mWaitDialog;

	public AsyncUploadHeadIcon(final Context context, final UserItem user, final UploadHeadIconResult callback) {
		mWaitDialog = new MyWaitDialog(context, 0, R.string.userinfo_uploading);
		mWaitDialog.setCancelable(false);
		// Shown in the constructor, so the object must be created on the main thread.
		mWaitDialog.show();
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				int result;
				try {
					result = WebService.uploadHeadIcon(user);
				} catch (Exception e) {
					// Any exception, network or otherwise, becomes -100.
					result = ERROR_NETWORK;
				}
				final int code = result;
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Skips dismiss once the host activity is destroyed, where dismiss can
						// throw.
						if (mWaitDialog != null && mWaitDialog.isShowing()
								&& !(context instanceof Activity && ((Activity) context).isDestroyed())) {
							mWaitDialog.dismiss();
						}
						mWaitDialog = null;
						if (callback != null) {
							callback.notifyUIThread(code);
						}
					}
				});
			}
		});
	}
}
