/*
 * Shows a page of rules in a WebView. It reads a title and a content URL from the launching
 * intent, puts the title in the base activity's title bar, and loads the URL.
 */
package com.welnenix.yangsheng.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;

/**
 * 分销规则
 * 
 */
public class DistRuleActivity extends WalletBaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout goes into the base class's content frame, so the shared title bar stays above
		// the WebView.
		setContentView(R.layout.wallet_activity_dist_rule);

		mWebView = (WebView) findViewById(R.id.rule_content);

		String title = getIntent().getStringExtra("title");
		String contentUrl = getIntent().getStringExtra("contentUrl");
		// An empty or missing extra only shows a toast. The lines below still run with the values
		// as passed.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(contentUrl)) {
			UiUtils.showToast(this, getString(R.string.wrong_paramet));
		}
		this.setTitle(title);
		mWebView.loadUrl(contentUrl);
	}
}
