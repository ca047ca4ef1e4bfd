/*
 * Shows the user's points page: a head icon, the total score, today's earned score and a web page
 * of point rules. loadPoints runs on create and on restart and starts two AsyncTasks, one
 * refreshing the user info and one fetching today's score. Both tasks share one wait dialog, and
 * each dismisses it when it finishes. The web view hides itself on a main-frame load error and
 * shows itself again when a page starts loading.
 */
package com.welnenix.yangsheng.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.network.TopWebUserService;

import java.net.UnknownHostException;

public class MyPointsActivity extends Base2Activity {
	private WebView webView;
	private TextView mScore;
	private TextView todayTotalScoreTV;
	private RemoteImageView2 headicon;
	private String webURL = TopWebUserService.JIUBI_URL;
	/**
	 * Captured once when the activity is built. The displayed score is read from this object,
	 * while refreshUserInfo refreshes whatever MyApp.sUserInfo refers to when loadPoints runs.
	 */
	private UserItem item = MyApp.sUserInfo;
	/**
	 * Created lazily by whichever task starts first and then reused. The first task to finish
	 * dismisses it even if the other is still running.
	 */
	private MyWaitDialog mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_mypoints);
		initUI();
		loadPoints();
	}

	private void loadPoints() {
		// On the platform's default serial executor these two tasks run one after the other.
		new refreshUserInfo().execute(MyApp.sUserInfo);
		new getUserTodayTotalScore().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadPoints();
	}

	private void initUI() {
		super.setCaption(R.string.my_points);
		headicon = (RemoteImageView2)findViewById2(R.id.image_headicon_mypoints);
		// A logged-in user gets the remote head icon with a fallback image, and anyone else gets
		// the default icon drawable.
		if(MyApp.isLoginOK()){
			headicon.setDefaultImage(R.drawable.login_icon_2, true);
			headicon.setImageUrl(item.getHeadIconUrl());
		}else{
			headicon.setImageDrawable(item.getDefautHeadIcon());
		}
		mScore = (TextView)findViewById2(R.id.text_show_point_mypoints);
		todayTotalScoreTV = (TextView)findViewById2(R.id.today_total_score_tv);
		webView = (WebView)findViewById2(R.id.webview_jifen_gz_mypoints);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(webURL);
		// This client replaces the plain one set above. loadUrl works asynchronously, so the page
		// callbacks reach this one.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (view != null && view.getVisibility() == View.INVISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only main-frame errors hide the view, and failed sub-resources such as images
				// are ignored. This overload is only called by the platform from API 23 on.
				if (view != null && request != null && request.isForMainFrame()
						&& view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.INVISIBLE);

				}
			}
		});
	}

	class refreshUserInfo extends AsyncTask<UserItem, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(UserItem... params) {
			// Kept when the host cannot be resolved. Any result other than 0, including this one,
			// makes onPostExecute show the failure toast.
			int result = 10086;
			UserItem item = params[0];
			try {
				result = WebService.getUserInfo(item.getJiuDFname(), item);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			// The score is only written when getUserInfo returns 0.
			if (result == 0) {
				if (mScore != null)
					mScore.setText(item.getScore() + "");
			} else
				showToast(getString(R.string.jiub_failed));
		}
	}

	class getUserTodayTotalScore extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... Void) {
			// Stays null when the host cannot be resolved, which onPostExecute treats as failure.
			Integer result = null;
			try {
				result = WebService.getUserTodayTotalScore();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			// A result of 15 is shown as "+ 15 " followed by the text of R.string.mei.
			if (result == null)
				showToast(getString(R.string.jiub_failed));
			else if (todayTotalScoreTV != null)
				todayTotalScoreTV.setText("+ "+result+" "+getString(R.string.mei));
		}
	}
}
