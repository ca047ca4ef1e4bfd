/*
 * Hosts a WebView that loads one URL passed in the launching intent and keeps link navigation
 * inside the view. Both the on-screen return button and the hardware back key step back through
 * page history before closing the activity. Downloads of the package-archive type go to
 * DownloadFileUtils, and any other download is handed to another app through a view intent.
 */
package com.welnenix.yangsheng.jiuyou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.util.DownloadFileUtils;
import com.welnenix.yangsheng.v2.R;

public class WebViewActivity extends StatisticsActivity {

	private ProgressBar pgBar;
	private WebView browser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// Window features must be requested before setContentView, which is why both calls come
		// first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.weblayout);

		Button btnReturn = (Button) findViewById(R.id.id_btn_return);
		// browser is assigned a few lines below, but this listener reads it only when clicked, and
		// by then it is set.
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (browser.canGoBack()) {// 是否还有前一页面。点击返回键返回前一页。
					browser.goBack();
				} else {
					finish();
				}
			}
		});

		browser = (WebView) this.findViewById(R.id.news_webkit);

		WebSettings webSettings = browser.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Uses a cached copy whenever one exists, regardless of its age, and goes to the network
		// only when there is none.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setUseWideViewPort(true); // 调整到适合WebView的大小
		webSettings.setLoadWithOverviewMode(true); // 设置WebView是否使用预览模式加载界面

		browser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the link itself rather than handing it to
				// an external browser.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getBaseContext(), R.string.load_failed,
						Toast.LENGTH_SHORT).show();
			}
		});

		// The URL is read from the extras under the app's package name, so whoever starts this
		// activity must put it under that key.
		String url = getIntent().getExtras().getString(this.getPackageName());
		browser.loadUrl(url);
		browser.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// mimetype is checked for null before equals, so a download without a type falls
				// to the view-intent branch.
				if (mimetype != null
						&& mimetype
								.equals("application/vnd.android.package-archive")) {
					DownloadFileUtils downloadTask = new DownloadFileUtils(
							WebViewActivity.this, url);
					downloadTask.downLoad();
				} else {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the WebView still has
		// history to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
			browser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
