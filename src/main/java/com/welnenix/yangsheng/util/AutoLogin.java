/*
 * Logs in again with the saved username and token. The constructor returns -1 at once when either
 * is missing. Otherwise it renews the token in the background, loads user info on success and
 * clears saved login on -12. It always posts the final code to the main thread through
 * notifyResult.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;

/**
 * 用保存的用户名和token在后台自动登录，结果在主线程回调（0为成功）
 */
public class AutoLogin {

	public interface LoginResult {
		void onResult(int error);
	}

	/** 没有保存的登录信息 */
	private static final int ERROR_NO_ACCOUNT = -1;

	private final LoginResult mResult;

	public AutoLogin(LoginResult result) {
		mResult = result;
		// Index 0 of the saved login info is the username.
		final String username = ConfigUtil.getLoginUserInfo(MyApp.getInstance())[0];
		final String token = MyApp.loadUserToken();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
			// Even this early failure is delivered later on the main thread, never inside the
			// constructor.
			notifyResult(ERROR_NO_ACCOUNT);
			return;
		}
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				int error;
				try {
					String[] renewalResult = WebService.renewalUserToken(username, token);
					// The first element of the renewal result is the numeric error code; a
					// non-numeric value throws and ends as -1.
					error = Integer.parseInt(renewalResult[0]);
					if (error == 0) {
						// Fills the shared MyApp.sUserInfo before the result is reported, so a
						// callback seeing 0 can read it.
						WebService.getUserInfo(username, MyApp.sUserInfo);
					} else if (error == -12) {
						//token失效,清除用户信息
						ConfigUtil.clearSavedLoginUserInfo(MyApp.getInstance());
					}
				} catch (Exception e) {
					// Any failure, network or parsing, is reported the same as having no saved
					// account.
					error = ERROR_NO_ACCOUNT;
				}
				notifyResult(error);
			}
		});
	}

	private void notifyResult(final int error) {
		// With no listener the work still runs, including clearing an expired login.
		if (mResult == null) {
			return;
		}
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mResult.onResult(error);
			}
		});
	}
}
