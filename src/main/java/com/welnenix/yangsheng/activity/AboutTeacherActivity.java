/*
 * Shows a doctor's profile page in a WebView by loading the mobile server's famous-doctor page
 * with the doctor's user name as the username query value. On first launch the name comes from the
 * static item set through setDoctorDatumItem. After recreation it comes from the saved state, and
 * onSaveInstanceState stores it again.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.v2.R;
import com.network.TopWebService;

public class AboutTeacherActivity extends Base2Activity {

	private WebView mWebView = null;
	private String WEBVIEW_URL = null;
	private static DoctorDatumItem mItem;
	private static final String STATE_USER_NAME = "state_user_name";
	private String mUserName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.about_teacher);
		setCaption(mContext.getResources().getString(R.string.teacher_info));
		
		WEBVIEW_URL = TopWebService.URL_MOBILE_SERVER + "doctor/famousDoctorInf.php?username=";
		
		mWebView = (WebView) findViewById2(R.id.master_webview);
		if (savedInstanceState != null) {
			mUserName = savedInstanceState.getString(STATE_USER_NAME);
		} else {
			// On a fresh start, setDoctorDatumItem must already have been called before launching,
			// because mItem is read here.
			mUserName = mItem.getmUserName();
		}
		mWebView.loadUrl(WEBVIEW_URL + mUserName);

		// 允许自动加载网络图片
		mWebView.getSettings().setBlockNetworkImage(false);
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_USER_NAME, mUserName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	@Override
    public void onResume() {
        super.onResume();
    }

	public static void setDoctorDatumItem(DoctorDatumItem item){
		mItem = item;
	}
	
}
