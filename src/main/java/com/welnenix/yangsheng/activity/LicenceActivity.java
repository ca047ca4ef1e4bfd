/*
 * Shows one of several informational web pages in a WebView with a loading overlay. The "type"
 * extra picks the page, mapped to a path under the main web address, and the "title" extra sets
 * the caption. A task shows the overlay and starts the load on the UI thread, and the WebView
 * client hides the overlay when the page finishes. initView must run before initIntent and the
 * task, since both use the views it sets up.
 */
package com.welnenix.yangsheng.activity;

import com.network.TopWebService;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class LicenceActivity extends Base2Activity{

	private WebView mWebView = null;

	private View mLoopLayout = null;

	private TextView mLoopHint = null;

	private AnimationDrawable mLoopAnimationDrawable = null;
	
	private String mTitle = null;
	
	private String mType = null;
	
	private String mUrl = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_licence);
		initView();
		// Runs after initView so that a "title" extra replaces the default caption set there.
		initIntent();
		new LoadTask().execute();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		if(intent!=null){
			mTitle = intent.getStringExtra("title");
			mType = intent.getStringExtra("type");
		}
		if(mTitle!=null){
			setCaption(mTitle);
		}else{
			setCaption(R.string.licence_title);
		}

		// A missing type falls back to the licence page.
		if(mType==null){
			mType = "licence";
		}
		// Example: type "contact" loads the main address plus "/contact/"; any unrecognised type
		// loads "/licence/".
		if(mType.equals("aboutus")){
			mUrl = TopWebService.MAIN_WEB_URL + "/aboutus/";
		}else if(mType.equals("disclaimer")){
			mUrl = TopWebService.MAIN_WEB_URL + "/disclaimer/";
		}else if(mType.equals("after-service")){
			mUrl = TopWebService.MAIN_WEB_URL + "/after-service/";
		}else if(mType.equals("contact")){
			mUrl = TopWebService.MAIN_WEB_URL + "/contact/";
		}else if(mType.equals("common-question")){
			mUrl = TopWebService.MAIN_WEB_URL + "/common-question/";
		}else{
			mUrl = TopWebService.MAIN_WEB_URL + "/licence/";
		}
	}

	private void initView(){
		initMainView();
		initLoopView();
	}

	private void initMainView()
	{
		setCaption(R.string.licence_title);
		mWebView = (WebView) findViewById2(R.id.software_licence);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// The transparent background with zero alpha lets the layout behind show through the page.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getBackground().setAlpha(0);
		mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                    final SslErrorHandler handler, SslError error) {
				// Certificate errors are handled by the platform default
				super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the loading overlay that the task showed before starting the load.
				endDoTask();
            }
        });
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	private void initLoopView() {
		mLoopLayout = findViewById2(R.id.web_loading_animation);

		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);

		ImageView loopImageView = (ImageView) mLoopLayout.findViewById(R.id.loop_view);
		// The cast requires the loop image's drawable to be an AnimationDrawable.
		mLoopAnimationDrawable = (AnimationDrawable) loopImageView.getDrawable();
	}

	/**
	 * Shows the overlay and starts its frame animation; a hint id of 0 keeps the hint text already
	 * in the layout.
	 */
	private void readyDoTask(int hintId) {
		mLoopLayout.setVisibility(View.VISIBLE);
		if (hintId != 0) {
			mLoopHint.setText(hintId);
		}
		mLoopAnimationDrawable.start();
	}

	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
	}

	/**
	 * All the work happens in onPreExecute, on the UI thread where the WebView must be driven. The
	 * background step does nothing, since the WebView loads the page on its own.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			readyDoTask(R.string.online_loading);
			mWebView.loadUrl(mUrl);
		}

		@Override
		protected Void doInBackground(Void... params) {
	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
		}
	}
}
