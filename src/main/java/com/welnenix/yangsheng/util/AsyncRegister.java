/*
 * Registers an account in the background while a non-cancelable wait dialog shows. The constructor
 * shows the dialog, then calls one of two WebService.register overloads off the main thread. It
 * posts the code and the new uid back to the main thread, where it closes the dialog and calls the
 * callback.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;

/**
 * 后台注册账号（手机号+验证码，或灸疗仪序列号），结果在主线程回调：0为成功，并带回新账号的用户名（uid）
 */
public class AsyncRegister {

	public interface RegisterResultCallBack {
		void notifyUIThread(int result, String username);
	}

	/** 网络不通等未拿到服务器应答 */
	private static final int ERROR_NETWORK = -100;

	private final Context mContext;
	private final RegisterResultCallBack mCallBack;
	private MyWaitDialog mWaitDialog;

	/** 用灸疗仪序列号注册 */
	public AsyncRegister(Context context, String serial, String password, RegisterResultCallBack callBack) {
		// A null verify code selects the serial-number form of WebService.register.
		this(context, serial, password, null, callBack);
	}

	/** 用手机号和短信验证码注册 */
	public AsyncRegister(Context context, final String account, final String password, final String verifyCode,
			RegisterResultCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		mWaitDialog = new MyWaitDialog(context, 0, R.string.register_dialog_message);
		mWaitDialog.setCancelable(false);
		// The dialog is shown from the constructor, so the object must be created on the main
		// thread.
		mWaitDialog.show();
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				// One-element array used as an out parameter that register fills with the new uid;
				// it stays null if the call throws.
				String[] uid = new String[1];
				int result;
				try {
					result = verifyCode == null ? WebService.register(account, password, uid)
							: WebService.register(account, password, verifyCode, uid);
				} catch (Exception e) {
					result = ERROR_NETWORK;
				}
				final int code = result;
				final String username = uid[0];
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Dismisses only while the dialog is still showing and its activity is not
						// destroyed, since dismissing a dialog of a destroyed activity can throw.
						if (mWaitDialog != null && mWaitDialog.isShowing()
								&& !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
							mWaitDialog.dismiss();
						}
						// Cleared either way, so a finished registration holds no dialog.
						mWaitDialog = null;
						if (mCallBack != null) {
							mCallBack.notifyUIThread(code, username);
						}
					}
				});
			}
		});
	}
}
