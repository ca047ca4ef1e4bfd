package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.PushMessageUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends Base2Activity implements
		View.OnClickListener {

	private WebView webView;
	private TextView mText;
	private LinearLayout layout_2;
	private Button remind;
	private Button ignore;

	private List<Map<String, String>> list;
	private String id_2;
	private String machine;
	private String name;
	private String mobile;
	private String content;

	private String mContent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_message_content);

		setCaption(R.string.message_content);

		Intent intent = getIntent();
		String contentUrl = intent.getStringExtra("contentUrl");
		String content = intent.getStringExtra("content");
		String type = intent.getStringExtra("type");
		id_2 = intent.getStringExtra("care_id");
		// Both extras are required; the lookup runs in the background while the rest of onCreate
		// continues.
		if (type != null && id_2 != null) {
			new loadCareData().execute();
		}

		// Any "whichclick" extra, whatever its value, marks the stored push list as read.
		if (intent.getStringExtra("whichclick") != null) {
			PushMessageUtils.setReadable(this,PushMessageUtils.getPushList(this));
		}

		Bundle bundle = intent.getExtras();
		// A "notification" extra means the text comes from the JPush alert extra; setting mContent
		// forces the text view below even if a URL was also supplied.
		if (bundle.getString("notification") != null) {
			content = bundle.getString("cn.jpush.android.ALERT");
			mContent = content;
		}

		webView = (WebView) findViewById2(R.id.webview_message_content);
		mText = (TextView) findViewById2(R.id.text_message_message_content);
		layout_2 = (LinearLayout) findViewById2(R.id.layout_remind);
		remind = (Button) findViewById2(R.id.btn_remind_message_content);
		remind.setOnClickListener(this);
		ignore = (Button) findViewById2(R.id.btn_ignore_message_content);
		ignore.setOnClickListener(this);

		// Web mode requires a non-empty URL and no notification extra; a null or empty contentUrl
		// always gives text mode.
		if (!TextUtils.isEmpty(contentUrl) && mContent == null) {
			mText.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.VISIBLE);
			mText.setText(content);
			webView.setVisibility(View.GONE);
			// The remind and ignore buttons appear only in text mode and only for type
			// "remindcare".
			if (type != null) {
				if (type.equals("remindcare")) {
					layout_2.setVisibility(View.VISIBLE);
				}
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings()
					.setMixedContentMode(
							WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient(){
			//启用了ssl错误处理
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The dialog cannot be dismissed by the back key or an outside touch, so the user
				// must choose: the positive button lets the page load continue and the negative
				// button stops it.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
				builder.setMessage(com.hyphenate.easeui.R.string.ssl_error_tips_text);
				builder.setPositiveButton(com.hyphenate.easeui.R.string.ssl_error_pbtn_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton(com.hyphenate.easeui.R.string.ssl_error_nbtn_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// The URI is parsed with URI_INTENT_SCHEME. The intent gets the BROWSABLE
					// category and has its component and selector cleared, so it can only reach
					// activities that accept browsable intents. It is started only if at least one
					// activity resolves, and true is returned either way so the WebView never
					// loads it.
					if (url.startsWith("intent://")) { // for chrome
						Intent intent;
						try {
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								intent.setSelector(null);
							}
							List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 0);
							if(resolves.size()>0) {
								startActivityIfNeeded(intent, -1);
							}
							return true;
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
					// Any scheme not beginning with "http", such as "tel:", is handed to the
					// system; "https" also begins with "http" and stays here.
					if (!url.startsWith("http")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = Intent.parseUri(url,
									Intent.URI_INTENT_SCHEME);
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								intent.setSelector(null);
							}
							if (getPackageManager().resolveActivity(intent, 0) == null) {
								String pgkName = intent.getPackage();
								if (pgkName != null) {
									intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ intent.getPackage()));
								}
							}
							if (getPackageManager().resolveActivity(intent, 0) != null) {
								startActivity(intent);

							} else {
								Toast.makeText(MessageDetailsActivity.this,
										"您所打开的第三方App未安装！", Toast.LENGTH_SHORT)
										.show();
							}

						}
						// Non-http URLs are never loaded by the WebView itself.
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the hit test result is null or of UNKNOWN_TYPE, false is returned and the
				// WebView loads the URL itself.
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				if (hitTestResult==null)	return false;
				if(hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) return false;

				// Below O, network URLs are loaded through loadUrl and true is returned; from O
				// on, false lets the WebView load the URL itself.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
					if (URLUtil.isNetworkUrl(url)) {
						view.loadUrl(url);
					}
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(contentUrl);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView and nulling the field lets its resources be released with the
		// activity.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The extras come from loadCareData; if that task has not finished or found no match, they
		// are put as null.
		if (id == R.id.btn_remind_message_content) {
			Intent intent = new Intent(MessageDetailsActivity.this,
					CareDetailsActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("mobile", mobile);
			intent.putExtra("machine", machine);
			intent.putExtra("content", content);
			startActivity(intent);
		} else if (id == R.id.btn_ignore_message_content) {
			finish();
		}
	}

	class loadCareData extends
			AsyncTask<Void, Void, List<Map<String, String>>> {

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {

			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				// The network call runs here on the background thread, off the UI thread.
				String listJson = WebService.getCareObjectList();
				MyLog.logi("TAG", "list:" + listJson);
				JSONObject jsonObject = new JSONObject(listJson);
				String error = jsonObject.getString("error");
				// Only an "error" value of "0" is read as success; any other value yields an empty
				// list.
				if (error.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						jsonObject = jsonArray.getJSONObject(i);
						map.put("id", jsonObject.getString("id"));
						map.put("name", jsonObject.getString("name"));
						map.put("mobile", jsonObject.getString("mobile"));
						map.put("machine", jsonObject.getString("machine"));
						map.put("content", jsonObject.getString("content"));
						map.put("createTime",
								jsonObject.getString("create_time"));
						list.add(map);
					}
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);

			list = result;
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = list.get(i);
				String id = map.get("id");
				// The first entry whose id equals care_id wins and the loop stops there.
				if (id.equals(id_2)) {
					mobile = map.get("mobile");
					name = map.get("name");
					machine = map.get("machine");
					content = map.get("content");
					break;
				}
			}
		}
	}

}
