/*
 * Shows parcel tracking in a WebView. onCreate configures the WebView with JavaScript and DOM
 * storage on and requires the "type" and "postid" extras; if either is missing it logs and
 * finishes. Otherwise it loads a tracking page on the app server whose callbackurl is a fixed
 * address. When the page navigates to a URL containing that address, the client closes the
 * activity instead of loading it, which lets the web page end the screen. A LoadingBar is shown
 * when a page starts and hidden when it finishes or fails.
 */
package com.welnenix.yangsheng.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.MyLog;

/**
 * 物流界面
 */
public class ShippingActivity extends Activity {
	private static final String URL_HOST = com.network.TopWebService.SERVER_URL + "/shop/express/track.html";
	/**
	 * Used only as a marker: the tracking page is given it as callback, and navigation to it ends
	 * the activity.
	 */
	private static final String DEFAULT_BACK_URL = "http://www.baidu.com";
	private WebView mWebView;
	private LoadingBar mLoadingBar;
	private String mUrl;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shipping);
		mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings ws = mWebView.getSettings();
		ws.setDefaultTextEncodingName("utf-8");
		ws.setSaveFormData(false);
		ws.setSupportZoom(true);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setUseWideViewPort(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String uri) {

				// The match is by substring, so the marker with any path or query appended also
				// closes the screen; returning true stops the WebView from loading it.
				if (uri.contains(DEFAULT_BACK_URL)) {

					System.out.println("DEFAULT_BACK_URL");
					finish();
					return true;
				}

				// Returning false lets the WebView load every other URL itself.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadingBar.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				mLoadingBar.hide();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mLoadingBar.hide();
			}
		});

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		String postid = intent.getStringExtra("postid");

		if (type != null && postid != null) {
			mUrl = getUrl(type, postid);
			mWebView.loadUrl(mUrl);
		} else {
			Log.e(getClass().getSimpleName(), "type or postid is null!");
			finish();
		}

	}

	/**
	 * type and postid are appended as given, with no encoding, so they must already be URL-safe;
	 * for example "sf" and "123" give track.html?type=sf&postid=123&callbackurl= followed by the
	 * marker.
	 */
	private String getUrl(String type, String postid) {
		StringBuilder url = new StringBuilder(URL_HOST);
		url.append("?");
		url.append("type=");
		url.append(type);
		url.append("&");
		url.append("postid=");
		url.append(postid);
		url.append("&");
		url.append("callbackurl=");
		url.append(DEFAULT_BACK_URL);
		MyLog.logi("csl", url.toString());
		return url.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Destroying the WebView releases its native resources when the activity ends.
			mWebView.destroy();
		}
	}

}
