/*
 * An activity with no layout of its own: onCreate immediately starts MoxaMainActivity for a
 * result, and passes the VIP flag and user details only when the user is logged in. When that
 * result comes back with RESULT_OK while still logged in, the user is marked VIP. Any result for
 * this request closes the activity.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welnenix.moxibustadvisor.MoxaMainActivity;
import com.welnenix.yangsheng.MyApp;

public class MoxaPrevDoActivity extends Base2Activity {

	/**
	 * Request code that ties the launch in initView to the check in onActivityResult.
	 */
	private static final int REQUEST_START_MOXA = 301;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored, and this activity stays open.
		if (requestCode == REQUEST_START_MOXA) {

			//这里需要处理VIP状态
			if (MyApp.isLoginOK() && resultCode == RESULT_OK) {
				MyApp.sUserInfo.setVIP();
			}
			finish();
		}
	}

	private void initView() {
		Intent intent = new Intent(mActivity, MoxaMainActivity.class);
		// When the user is not logged in, the intent carries no extras at all.
		if (MyApp.isLoginOK()) {
			intent.putExtra("vip", MyApp.sUserInfo.isVIP());
			intent.putExtra("username", MyApp.sUserInfo.mUsername);
			Bundle bundle = new Bundle();
			bundle.putString("userId", MyApp.sUserInfo.mUsername);
			bundle.putString("nickName", MyApp.sUserInfo.getNickname());
			bundle.putString("iconUrl", MyApp.sUserInfo.getHeadIconUrl());
			intent.putExtra("userInfo", bundle);
		}
		this.mActivity.startActivityForResult(intent, REQUEST_START_MOXA);
	}
}
