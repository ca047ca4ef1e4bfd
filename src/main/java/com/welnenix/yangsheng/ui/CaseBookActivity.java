/*
 * Shows one user's case book: a header with name, sex and age, their avatar, a remark text, and a
 * list of their past questions. onCreate reads the id, sex and age from the Intent and builds the
 * views, embedding a CaseListPage that gets this activity's lifecycle callbacks. Each onResume
 * starts three independent loads: the remark and the question list through Volley, and the profile
 * through UserManager. Each result writes its own views when it arrives. The remark button opens
 * RemarkActivity with the user id and the last remark loaded.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.bean.QuestionBean;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.network.TopWebCaseService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JDFStatService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史咨询、备注、头像、姓名、性别、年龄
 * 
 */
public class CaseBookActivity extends Base2Activity implements
		View.OnClickListener {
	/**
	 * Extra key under which the current remark text is handed to RemarkActivity.
	 */
	public static String REMARKSTRING="remark_string";
	private String sex;
	private String uid,name,age;
	private Button mBack;
	private LinearLayout mContent;
	private CaseListPage caseListPage;
	private List<QuestionBean> questionBeanList=new ArrayList<>();
	private ImageView face_user;
	private TextView user_sex_age,user_illness_info,remark;
	private TextView title;
	/**
	 * Holds the last non-empty remark from the server; it starts empty, so RemarkActivity receives
	 * "" if no remark has loaded yet.
	 */
	private String remarkString="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_book);
		// The "name" extra is kept as uid, the id used for the remark, question list and profile
		// lookups, not as the display name.
		uid = getIntent().getStringExtra("name");
		sex = getIntent().getStringExtra("sex");
		age=getIntent().getStringExtra("age");
		initView();
	}

	public void initView() {
		face_user=(ImageView)findViewById(R.id.face_user);
		remark=(TextView)findViewById(R.id.btn_remark);
		remark.setOnClickListener(this);
		mBack = (Button) findViewById(R.id.back_case_book);
		mContent = (LinearLayout) findViewById(R.id.case_content);
		mBack.setOnClickListener(this);
		user_illness_info=(TextView)findViewById(R.id.user_illness_info);
		user_sex_age=(TextView)findViewById(R.id.user_sex_age);
		// name has not been set at this point; both header texts are written again once UpdataUI
		// supplies the nickname.
		user_sex_age.setText(name + " (" + sex + "  " + age + ")");
		title= (TextView) findViewById(R.id.title);
		title.setText(name + " (" + sex + "  " + age + ")");
		// The page fills mContent, and onCreate is passed to it here, the same way the later
		// lifecycle callbacks are passed on below.
		caseListPage=new CaseListPage(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		mContent.addView(caseListPage,params);
		caseListPage.onCreate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_case_book:
			finish();
			break;
		case R.id.btn_remark:
			Intent intent2=new Intent();
			intent2.setClass(this,RemarkActivity.class);
			intent2.putExtra("name", uid);
			// Passes the remark loaded most recently, or "" if none has loaded.
			intent2.putExtra(REMARKSTRING, remarkString);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The embedded page receives each lifecycle call after this activity's own super call.
		if (caseListPage!=null){
			caseListPage.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
		if (caseListPage!=null){
			caseListPage.onResume();
		}
		// Runs on every resume, so coming back from RemarkActivity fetches the remark, list and
		// profile again; the three replies can arrive in any order.
		getUserRemark(uid);
		getUserAskList(uid);
		MyApp.getUserManager().getUser(uid, new UserManager.LoadCompletClink() {
			@Override
			public void UpdataUI(UserItem userItem) {
				name = userItem.getNickname();
				String headIconUrl = userItem.getHeadIconUrl();
				// The avatar is loaded only when hasHeadIcon accepts the URL; otherwise face_user
				// keeps the image from its layout.
				if (UserItem.hasHeadIcon(headIconUrl)) {
					ImageLoader.getInstance().displayImage(headIconUrl, face_user, ImageOptionsUtils.onCreateImageOptions2());
				}
				user_sex_age.setText(name + " (" + sex + "  " + age + ")");
				title.setText(name + " (" + sex + "  " + age + ")");
			}
		});
	}

	private void getUserRemark(final String uid) {
		String url = TopWebCaseService.getUserRemark(uid);
		CommonStringRequest request = new CommonStringRequest(this,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", "onResponse: " + response);
				try {
					JSONObject object = new JSONObject(response);
					// A missing "error" field becomes -10000 and counts as a failure, so the views
					// stay as they were.
					int error = object.optInt("error", -10000);
					if (error == 0) {
						String remark = object.optString("data");
						// An empty "data" string shows the no_remark text but leaves remarkString
						// at its earlier value.
						if ("".equals(remark)) {
							user_illness_info.setText(R.string.no_remark);
						} else {
								try {
									// Encodes the remark with the platform default charset, then
									// decodes those bytes as UTF-8.
									remark=new String(remark.getBytes(), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							user_illness_info.setText(remark);
							remarkString=remark;
						}
					}
				} catch (JSONException e) {
					Log.i("NotAnsweredActivity", "JSONException");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// A failed request only shows a toast; the remark text already on screen stays.
				ToastUtil.showMessage(CaseBookActivity.this,CaseBookActivity.this.getString(R.string.request_error));
			}
		});
		MyApp.getRequestQueue().add(request);
	}

	private void getUserAskList(final String uid){
		String url= TopWebCaseService.getUserAskList(uid);
		CommonStringRequest request = new CommonStringRequest(this, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", "onResponse: "+response);
				try {
					JSONObject object = new JSONObject(response);
					int error = object.optInt("error", -10000);
					JSONArray array = object.optJSONArray("data");
					// The list is replaced only when error is 0 and "data" is an array; otherwise
					// the page keeps the previous list.
					if (error == 0 && array != null) {
						// The whole list is replaced rather than appended to, so repeated resumes
						// do not add duplicate entries.
						questionBeanList= QuestionBean.parseArray(array);
						refresh();
					}
				} catch (JSONException e) {
					Log.i("NotAnsweredActivity", "JSONException");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				ToastUtil.showMessage(CaseBookActivity.this,CaseBookActivity.this.getString(R.string.request_error));
			}
		});
		MyApp.getRequestQueue().add(request);
	}

	private void refresh(){
		caseListPage.refresh(questionBeanList);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
		if (caseListPage!=null){
			caseListPage.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (caseListPage!=null){
			caseListPage.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (caseListPage!=null){
			caseListPage.onDestroy();
		}
	}
}
