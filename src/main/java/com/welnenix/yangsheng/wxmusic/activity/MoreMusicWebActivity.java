/*
 * Shows the server's "more music" web page inside a WebView, built from TopWebService.MAIN_WEB_URL
 * plus the /wxmusic/more/ path, and has a back button that closes the screen.
 */
package com.welnenix.yangsheng.wxmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.network.TopWebService;
import com.welnenix.yangsheng.v2.R;

public class MoreMusicWebActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_music_web);
		
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebView mWebView = (WebView)findViewById(R.id.webView);
		// WebView settings are left at their defaults, so the page loads with JavaScript turned
		// off.
		mWebView.loadUrl(TopWebService.MAIN_WEB_URL + "/wxmusic/more/");

	}

}
