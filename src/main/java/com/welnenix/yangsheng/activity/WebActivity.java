/*
 * Full-screen WebView with JavaScript on, loading the "url" extra. It exposes a
 * JiuYouQuanJSInterface as "jiuyouquan". onBackWithReflesh steps back in history and can reload,
 * or closes the screen.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnenix.yangsheng.util.JiuYouQuanJSInterface;

/**
 * 灸友圈的网页 (extra "url"); 网页经 JiuYouQuanJSInterface 要求返回时退回 returnTo 页 (退不了就关闭), needReflesh 时重新加载.
 */
public class WebActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new JiuYouQuanJSInterface(this), "jiuyouquan");
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void onBackWithReflesh(final boolean needReflesh, final int returnTo) {
		// 网页的调用来自 JavaBridge 线程
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// returnTo below 1 still goes back one page; for example, 0 gives 1 and 3 gives 3.
				int steps = Math.max(returnTo, 1);
				// Without enough history, the activity closes instead of going back.
				if (!mWebView.canGoBackOrForward(-steps)) {
					finish();
					return;
				}
				mWebView.goBackOrForward(-steps);
				if (needReflesh) {
					mWebView.reload();
				}
			}
		});
	}
}
