/*
 * Methods exposed to JavaScript in a WebView; of these, onBackWithReflesh alone acts, forwarding
 * to the hosting activity.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.welnenix.yangsheng.activity.WebActivity;

public class JiuYouQuanJSInterface {
	
	private Activity activity;

	public JiuYouQuanJSInterface(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void onBack() {
	}

	@JavascriptInterface
	public void onBackWithReflesh(boolean needReflesh, int returnTo) {
		// Other host activities ignore the call; WebView invokes bridge methods off the UI thread.
		if (activity instanceof WebActivity) {
			((WebActivity) activity).onBackWithReflesh(needReflesh, returnTo);
		}
	}

	@JavascriptInterface
	public void isCapture(boolean isCapture) {

	}

	@JavascriptInterface
	public void onLogin() {
	}
}
