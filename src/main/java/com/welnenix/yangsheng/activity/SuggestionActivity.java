/*
 * Shows the user's earlier suggestions, or development-plan entries, and a form to send a new one.
 * The "type" extra chooses the layout, the caption and the "0" or "1" flag sent to WebService. On
 * the first resume it builds a local cache path keyed by username or device ID and runs
 * GetSuggestionTask. That task shows the cached list at once, then fetches from the network and
 * refreshes only if the cached text changed. SuggestTask sends the title and content, and on
 * success clears the form and reloads the list.
 */
package com.welnenix.yangsheng.activity;

import com.network.TopWebService;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.SuggestionListAdapter;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;

import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Base2Activity implements View.OnClickListener {
	private EditText mTitleEdit;
	private EditText mContentEdit;
	private ListView mListView;
	private SuggestionListAdapter mListAdapter;
	private String mMyLocalSuggestionPath;
	private WebView mWebView = null;
	private String mSuggestionText = null;
	private String mType = null;
	
	private boolean mIsFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any type other than "suggestion" gets the development-plan layout.
		mType = getIntent().getStringExtra("type");
		if(mType.equals("suggestion"))
			setContentView2(R.layout.activity_suggestion);
		else
			setContentView2(R.layout.activity_development_plan);

		initView();
		// The WebView is only loaded when type matches this exact literal, which GetSuggestionTask
		// also compares for list visibility.
		if(mType.equals("development\u2014plan"))
			initWebView(TopWebService.MAIN_WEB_URL + "/development-plan/");
		
		setSaveButtonClickListener(this);
		setSaveButtonText(R.string.suggestion_send);
	}

	private void initWebView(String url) {
		mWebView = (WebView) findViewById2(R.id.development_licence);
		mWebView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mIsFirst makes path building and loading run once per activity instance instead of on
		// every resume.
		if (mIsFirst) {
			mIsFirst = false;

			if (MyApp.isLoginOK()) {
				mMyLocalSuggestionPath = ConfigUtil
						.getUserSuggestionPath(MyApp.sUserInfo.mUsername, mType);
			} else {
				// When not logged in, the device ID keys the cache path, with ':' replaced by '-',
				// so "ab:cd" becomes "ab-cd".
				String deviceId = MyApp.getAndroidDeviceID();
				deviceId = deviceId.replace(":", "-");
				mMyLocalSuggestionPath = ConfigUtil.getUserSuggestionPath(
						deviceId,mType);
			}

			new GetSuggestionTask().execute();
		}

	}

	private void initView() {
		initMainView();
	}

	private void initMainView() {
		Button rihtButton = getRihtButton();
		rihtButton.setTextColor(getBaseContext().getResources().getColorStateList(R.color.case_text_color_selector));
		rihtButton.setTextSize(16);
		
		if(mType.equals("suggestion"))
			setCaption(R.string.suggestion_title);
		else
			setCaption(R.string.developmentplan_title);

		findViewById2(R.id.close_button).setOnClickListener(this);
		findViewById2(R.id.save_button).setOnClickListener(this);
		mTitleEdit = (EditText) findViewById2(R.id.title);
		mContentEdit = (EditText) findViewById2(R.id.body);
		mListView = (ListView) findViewById2(R.id.suggestion_list);
		mListAdapter = new SuggestionListAdapter(mContext);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.close_button) {
			finish();
		} else if (viewId == R.id.save_button || viewId == R.id.button_save) {
			doSend();
		}
	}
	
	/*
	 * 发送反馈
	 */
	private void doSend()
	{
		String title = mTitleEdit.getText().toString();

		String content = mContentEdit.getText().toString();
		
		// The network check comes before the content check; the title may be empty.
		if(!MyApp.isNetworkConnected()) {
			Toast.makeText(mContext,  R.string.check_network,  Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)){
			Toast.makeText(mContext, R.string.content_hint , Toast.LENGTH_SHORT).show();
			mContentEdit.requestFocus();
			return;
		}
		new SuggestTask().execute(title, content);
	}

	/**
	 * Reads the cached JSON array text and keeps it in mSuggestionText for comparison in
	 * onPostExecute. Returns null when nothing is cached or the JSON is malformed, and an empty
	 * list for "[]".
	 */
	private ArrayList<JSONObject> getLocalSuggestionList() {
		mSuggestionText = WebService.getLocalRequest(mMyLocalSuggestionPath);
		if (mSuggestionText == null)
			return null;

		try {
			JSONArray list = new JSONArray(mSuggestionText);
			int count = list.length();
			ArrayList<JSONObject> suggestionList = new ArrayList<JSONObject>();

			for (int i = 0; i < count; ++i) {
				suggestionList.add(list.getJSONObject(i));
			}
			return suggestionList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private class GetSuggestionTask extends
			AsyncTask<Void, Void, ArrayList<JSONObject>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the fetch, so cached entries appear at once.
			ArrayList<JSONObject> list = getLocalSuggestionList();

			if(mType.equals("development\u2014plan")){
				if(list == null || list.size() == 0) 
					mListView.setVisibility(View.GONE);
				else 
					mListView.setVisibility(View.VISIBLE);
			}
			mListAdapter.setList(list);
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			ArrayList<JSONObject> list = null;
			try {
				// The flag is "0" for suggestions and "1" otherwise; an unknown host leaves list
				// null.
				if(mType.equals("suggestion"))
					list = WebService.getSuggestionList(null,
						mMyLocalSuggestionPath,"0");
				else
					list = WebService.getSuggestionList(null,
							mMyLocalSuggestionPath,"1");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> list) {
			// A null list means the fetch failed, so the cached display stays. Otherwise the cache
			// file is read again and the adapter is replaced only when its text differs from what
			// onPreExecute loaded.
			if (list != null) {
				String message = WebService
						.getLocalRequest(mMyLocalSuggestionPath);
				if (mSuggestionText == null
						|| !mSuggestionText.equals(message)) {
					mSuggestionText = message;
					
					if (mType.equals("development\u2014plan")){
						if (list.size() == 0)
							mListView.setVisibility(View.GONE);
						else 
							mListView.setVisibility(View.VISIBLE);
					}
					mListAdapter.setList(list);
				}
			}
			super.onPostExecute(list);
		}
	}

	private class SuggestTask extends AsyncTask<String, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog is cancelable; onPostExecute dismisses it in every case.
			mWaitDialog = new MyWaitDialog(mContext,0,R.string.wait_processing);
			mWaitDialog.setCancelable(true);
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String title = params[0];
			String content = params[1];
			try {
				if(mType.equals("suggestion"))
					return WebService.suggest(title, content,"0");
				else 
					return  WebService.suggest(title, content,"1");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			// -102 stands for an unknown host and is turned into a message by getErrorString, like
			// the other codes.
			return -102;
		}

		@Override
		protected void onPostExecute(Integer error) {
			if(mWaitDialog != null) {
				mWaitDialog.dismiss();
			}
			// 0 means success: the fields are cleared and the list reloaded. -31 shows the
			// frequent-operation message, and any other code shows WebService's error text.
			if (error == 0) {
				mTitleEdit.setText   (null);
				mContentEdit.setText (null);
				new GetSuggestionTask().execute();
			} else if (error == -31) {
				ToastUtil.showMessage(mContext, R.string.frequent_operation);
			} else {
				ToastUtil.showMessage(mContext, WebService.getErrorString(mContext, error));
			}
			super.onPostExecute(error);
		}
	}

}
