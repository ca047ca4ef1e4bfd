/*
 * Shows a web page whose address comes in the "url" entry of the "urlbundle" extra, and keeps
 * followed links inside the same WebView. The back key steps back through the page history before
 * it closes the screen, while the on-screen back button closes the screen at once.
 */
package com.welnenix.yangsheng.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.welnenix.yangsheng.v2.R;

public class ArticleActivity extends Activity {
	private WebView showArticle;
	private Button Back1;
	private String url;
	private NumberProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		showArticle = (WebView) findViewById(R.id.article_view);

		WebSettings webSettings = showArticle.getSettings();

		webSettings.setJavaScriptEnabled(true); // 支持js功能

		// Cached content is used whenever it exists, even if it has expired; the network is used
		// only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// 优先使用缓存

		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小

		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		showArticle.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading here keeps link navigation in this WebView instead
				// of handing it to another app.
				view.loadUrl(url); // 使用当前WebView处理页面跳转
				return true;
			}
		});

		Bundle bundle = getIntent().getBundleExtra("urlbundle");

		// Without the bundle nothing is loaded and the page stays blank.
		if (bundle != null) {
			url = bundle.getString("url");
			showArticle.loadUrl(url);
		}

		Back1 = (Button) this.findViewById(R.id.article_back);
		Back1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArticleActivity.this.finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while the WebView has history; otherwise the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && showArticle.canGoBack()) {
			showArticle.goBack(); // goBack()表示返回webView的上一页面
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

}
