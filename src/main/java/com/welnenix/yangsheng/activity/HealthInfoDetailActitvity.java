/*
 * Shows one health article in a WebView, with share and favorite buttons; the article is the
 * static item passed to setInfoItem before launch. Tapping favorite changes only local state
 * (isMyfavorite and the button's icon and text) while the screen is open. onDestroy compares that
 * state with FavoriteManager's record and sends one add or delete to the service only when they
 * differ. If no item was set, no page loads and the button shows the not-collected state.
 */
package com.welnenix.yangsheng.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class HealthInfoDetailActitvity extends Base2Activity implements View.OnClickListener {
	private static final String TAG = "qiu";
	private TextView mShareBtn = null;
	private TextView mCollectBtn = null;
	private WebView mWebView = null;
	/**
	 * Static, so it must be set before the activity starts, and it keeps its value after the
	 * activity closes.
	 */
	private static InfoItem mstItem;
	/**
	 * Favorite state currently shown on the button; compared against FavoriteManager in onDestroy.
	 */
	private boolean isMyfavorite = false;
	
	public static void setInfoItem(InfoItem item) {
		mstItem = item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_health_info_detail);
		setCaption(R.string.health_info);
		initView();
	}
	
	private void initView() {
		mWebView = (WebView) findViewById2(R.id.hi_webview);
		mWebView.setWebViewClient(new WebViewClient() {
			// 证书错误时由用户选择是否继续
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HealthInfoDetailActitvity.this);
				builder.setMessage(R.string.ssl_error_tips_text);
				builder.setPositiveButton(R.string.ssl_error_pbtn_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton(R.string.ssl_error_nbtn_text, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				// The dialog cannot be dismissed, so the page waits until one of the two buttons
				// lets the load proceed or cancels it.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
		if (null != mstItem) {
			mWebView.loadUrl(mstItem.getLinkUrl());
			mWebView.getSettings().setBlockNetworkImage(false);
		}
		mShareBtn = (TextView) findViewById2(R.id.share_btn);
		mShareBtn.setOnClickListener(this);
		mCollectBtn = (TextView) findViewById2(R.id.collect_btn);
		if(null == mstItem || !FavoriteManager.getInstance().checkIsMyInfoFavorite(mstItem.getId())) {
			showCollectState(false);
			
		} else {
			showCollectState(true);
		}
		mCollectBtn.setOnClickListener(this);
	}
	
	private void showCollectState(boolean isExisted) {
		Drawable dd;
		if (isExisted) {
    		dd = getResources().getDrawable(R.drawable.health_info_cancle_favorites);
    		mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(null, dd, null, null);
    	    mCollectBtn.setText(R.string.cancle_collect);
    	    isMyfavorite = true;
    	} else {
    		dd = getResources().getDrawable(R.drawable.health_info_favorites);
    	    mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(null, dd, null, null);
    	    mCollectBtn.setText(R.string.collect);
    	    isMyfavorite = false;
    	}
	}
	
	private void doCollectEvent() {
		// Chooses by the button's current text rather than by isMyfavorite; showCollectState
		// always sets the two together.
		if (mCollectBtn.getText().equals(getResources().getString(R.string.collect))) {
    		showCollectState(true);
    	} else {
    		showCollectState(false);
    	}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			Intent intent = new Intent(this, ShareActivity.class);
			// Passes the article's title, link and locally cached image path to ShareActivity.
			intent.putExtra("share_title", mstItem.getTitle());
			intent.putExtra("share_url",mstItem.getLinkUrl() );
			intent.putExtra("Img_local_path",RemoteImageView2.getImageLocalPath(mstItem.getImgUrl()));
			startActivity(intent);
		} else if (v.getId() == R.id.collect_btn) {
			// A logged-out user is sent to login, and the favorite state is left unchanged.
			if (MyApp.isLoginOK()) {
				doCollectEvent();
			} else {
				mActivity.startActivity(new Intent(mContext, LoginActivity.class));
			}
		} 
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Toggling twice returns to the stored state, so nothing is sent.
		if(null != mstItem && FavoriteManager.getInstance().checkIsMyInfoFavorite(mstItem.getId()) != isMyfavorite){
			//收藏发生了变化，同步到服务器，否则不同步
			if(isMyfavorite){
				FavoriteManager.getInstance().addInfoFavoriteToSercie(mstItem.getId());
			}else{
				FavoriteManager.getInstance().deleteInfoFavoriteFromSercie(mstItem.getId());
			}
		}
	}
}
