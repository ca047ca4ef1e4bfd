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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.about_teacher);
		setCaption(mContext.getResources().getString(R.string.teacher_info));
		
		WEBVIEW_URL = TopWebService.URL_MOBILE_SERVER + "doctor/famousDoctorInf.php?username=";
		
		mWebView = (WebView) findViewById2(R.id.master_webview);
		mWebView.loadUrl(WEBVIEW_URL + mItem.getmUserName());

		// 允许自动加载网络图片
		mWebView.getSettings().setBlockNetworkImage(false);
		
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
