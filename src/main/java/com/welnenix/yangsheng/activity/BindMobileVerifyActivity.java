/*
 * Binds a phone number to the logged-in account by collecting the number and an SMS code, with an
 * optional country prefix chosen from CountryListActivity. Confirming first asks the server
 * whether the number already has account data. If it does, a dialog offers only a re-login. If it
 * does not, BindMobileTask submits number and code, refreshes the stored user info and finishes
 * with RESULT_OK. verifyMobile must run before any network step because it rebuilds mMobile with
 * the prefix. Back, both the key and the caption button, always goes through reLogin, which
 * broadcasts an exit and opens DynamicLoginActivity carrying mMobile and mIsFill.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.InfoByPhone;
import com.welnenix.yangsheng.dialog.BindPhoneCheckDialog;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.AuthCodeWatcher;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.GetAuthCodeHelp;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.network.TopWebService;
import com.utils.PubFunc;

import java.net.UnknownHostException;

/**
 * 绑定手机，在此验证绑定手机后台的验证码
 */
public class BindMobileVerifyActivity extends Base2Activity implements
		View.OnClickListener {
	private static final String TAG = "BindMobileVerifyActivity";

	// 绑定手机号
	private String mMobile = null;
	// 绑定验证码
	private String mCode = null;
	// 手机号输入框
	private LabelBgEditView mInputMobile;

	// 验证码输入框
	private LabelBgEditView mInputAuthCode;
	// 信息提示View
	private TextView showInfoText;
	private GetAuthCodeHelp help;
	// 获取验证码按钮
	private TextView authCodeBtn;// 获取验证码
	private String extra;
	//国家编号
	private final int REQUEST_COUNTRY_CODE = 300;
	/**
	 * Empty means the default "+86" is selected; otherwise it holds the chosen code with "+"
	 * replaced by "00", so "+852" becomes "00852". verifyMobile prepends it to the number.
	 */
	private String currentCountryCode = "";
	private String defaultCountryCode = "+86";
	/**
	 * Blocks repeat code requests: cleared right after a request starts and set back by either
	 * GetAuthCodeHelp callback.
	 */
	private boolean canGetCode = true;
	private MyWaitDialog mWaitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_bind_mobile);
		extra = getIntent().getStringExtra("optMode");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		// help stays null until the first code request, so the countdown is stopped only if one
		// was started.
		if (help != null) {
			help.stopUpdateTime();
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		setCaption(R.string.user_detail_info);
		authCodeBtn = (TextView) findViewById2(R.id.btn_get_auth_code_bind);
		authCodeBtn.setOnClickListener(this);
		mInputMobile = (LabelBgEditView) findViewById2(R.id.edittext_mobile_number_bind_mobile);
		mInputMobile.setLabelText(defaultCountryCode);
		mInputMobile.getEditText().setPadding(dp2px(60), 0, 0, 0);
		mInputMobile
				.getEditText()
				.setHint(getString(R.string.login_input_account_by_dynamic_hint));
		mInputMobile.setLabelTextDrawableRight(R.drawable.pulldown);
		// Tapping the country-code label opens the country list; the result arrives in
		// onActivityResult under REQUEST_COUNTRY_CODE.
		mInputMobile.setLabelTextClickListener(getAuthCodeListener);
		mInputMobile.getEditText().addTextChangedListener(
				new AuthCodeWatcher(authCodeBtn));

		mInputAuthCode = (LabelBgEditView) findViewById2(R.id.input_authcode_bind_mobile);
		mInputAuthCode.getEditText().setPadding(dp2px(60), 0, 0, 0);
		mInputAuthCode.setLabelText(getString(R.string.auth_code));
		mInputAuthCode.getEditText().setHint(
				getString(R.string.sms_auth_code));

		showInfoText = (TextView) findViewById2(R.id.text_register_hint_bind_mobile);

		findViewById2(R.id.confirm_button).setOnClickListener(this);

		// The caption back button and the back key both go to login instead of just closing this
		// screen.
		this.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLogin();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			reLogin();
			// Returning true consumes the back key so the default finish does not also run.
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private View.OnClickListener getAuthCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BindMobileVerifyActivity.this, CountryListActivity.class);
			startActivityForResult(intent, REQUEST_COUNTRY_CODE);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick changes anything. The label shows the chosen code, and picking
		// "+86" again resets currentCountryCode to empty so the default number check applies.
		if (resultCode == RESULT_OK){
			if (requestCode == REQUEST_COUNTRY_CODE){
				String countryCode = data.getStringExtra("code");
				if (!TextUtils.isEmpty(countryCode)) {
					mInputMobile.setLabelText(countryCode);
					if(TextUtils.equals(countryCode, defaultCountryCode)) {
						currentCountryCode = "";
					} else {
						currentCountryCode = countryCode.replace("+", "00");
					}
				}
			}
		}
	}

	/**
	 * 验证手机号码
	 *
	 * @return <code>true</code>手机号码符合要求，<code>false</code>手机号码不符合要求
	 */
	private boolean verifyMobile() {
		// Rereads the raw input on every call, so the prefix added below is never applied twice.
		mMobile = mInputMobile.getText().toString();
		if (TextUtils.isEmpty(mMobile)) {
			shakeMessage(null, mInputMobile);
			setHint(R.string.bind_input_mobile);
			return false;
		}
		// Being offline stops both the code request and the confirm step here, before any format
		// check.
		if (!MyApp.isNetworkConnected()) {
			setHint(R.string.send_error_none_net);
			return false;
		}
		// 默认区号校验手机号格式，其他区号的号码不能以0开头
		if (TextUtils.equals("", currentCountryCode)) {
			if (!PubFunc.isNormalMobileNO(mMobile)) {
				shakeMessage(null, mInputMobile);
				setHint(R.string.phone_error);
				return false;
			}
		}else {
			if (mMobile.startsWith("0")) {
				shakeMessage(null, mInputMobile);
				setHint(R.string.phone_error);
				return false;
			}
		}
		// Example: code "+852" and input "91234567" give "0085291234567"; with the default prefix
		// the input is kept as typed.
		mMobile = currentCountryCode + mMobile;
		return true;
	}

	/**
	 * 验证验证码
	 *
	 * @return <code>true</code>验证码符合条件，<code>false</code>验证码不符合条件
	 */
	private boolean verifyCode() {
		mCode = mInputAuthCode.getText().toString();
		if (TextUtils.isEmpty(mCode)) {
			shakeMessage(null, mInputAuthCode);
			setHint(R.string.input_verify_code);
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		this.setInfoTextViewInvisible();
		int id = v.getId();
		if (id == R.id.btn_get_auth_code_bind) {
			// Needs both a valid number and no request already pending.
			if (this.verifyMobile() && canGetCode) {
				hideInputMethod();
				help = new GetAuthCodeHelp(new GetAuthCodeHelp.AuthCodeCallback() {
					@Override
					public void authCodeCallback(String[] results) {
						canGetCode = true;
					}

					@Override
					public void networkError() {
						showToast(R.string.send_code_network_error);
						canGetCode = true;
					}
				}, authCodeBtn);
				// Requests the code with purpose "bind" for the prefixed number; canGetCode is
				// then cleared until a callback restores it.
				help.getAuthCode("bind", mMobile);
				canGetCode = false;
			}
		} else if (id == R.id.confirm_button) {
			if (this.verifyMobile() && this.verifyCode()) {
				hideInputMethod();
				// Confirm does not bind directly: CheckBindPhoneTask looks the number up first and
				// starts BindMobileTask only when no existing account data comes back.
				new CheckBindPhoneTask().execute();

			}
		}
	}

	/**
	 * 隐藏信息提示View
	 */
	private void setInfoTextViewInvisible() {
		showInfoText.setVisibility(TextView.INVISIBLE);
	}

	/**
	 * 弹出提示
	 *
	 * @param resId 提示字符串在资源文件中的id
	 */
	private void setHint(int resId) {
		setHint(getString(resId));
	}

	/**
	 * 以Toast弹出提示
	 *
	 * @param text 提示内容
	 */
	private void setHint(String text) {
		// Empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void reLogin(){
		// The exit broadcast is only sent when online; offline it shows a toast but still moves on
		// to login.
		sendBroadcastByType("exitApp");
		MyApp.sBindPhone = null;
		Intent intent = new Intent(BindMobileVerifyActivity.this,
				DynamicLoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing DynamicLoginActivity in the task forward
		// and removes the activities above it, rather than stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// mMobile is null if no number was ever validated, and otherwise includes any "00" prefix.
		intent.putExtra("bindPhone", mMobile);
		intent.putExtra("isFill", mIsFill);
		startActivity(intent);
		finish();
	}

	private void sendBroadcastByType(String type) {
		if (MyApp.isNetworkConnected()) {
			Intent intent = new Intent();
			intent.setAction("welnenix.yangsheng.action.broadcast");
			intent.putExtra("type", type);
			sendBroadcast(intent);
		} else {
			showToast(getString(R.string.network_error));
		}
	}

	private void showLoading() {
		// The dialog is built once and reused; it cannot be cancelled, so it stays up until
		// hideLoading.
		if (mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		if (mWaitDialog != null && !mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	private void hideLoading() {
		// Skips dismissing once the activity is destroyed.
		if (mWaitDialog != null && mWaitDialog.isShowing() && !isDestroyed()) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * 结果码非0时提示错误信息，无信息时按结果码取错误描述
	 */
	private void showResultMessage(int result, String msg) {
		// Result 0 shows nothing. Otherwise the server's message is preferred, and
		// TopWebService.getErrorString turns the code into text when there is none.
		if (result != 0) {
			showToast(TextUtils.isEmpty(msg) ? TopWebService.getErrorString(mContext, result) : msg);
		}
	}

	/**
	 * 绑定手机号任务
	 *
	 */
	private class BindMobileTask extends AsyncTask<Void, Void, Integer>{
		private String mErrorMsg = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result;
			try{
				// Index 0 holds a numeric result code and index 1 a message. Any exception,
				// including a code that fails to parse, becomes -102 and is reported through
				// showResultMessage.
				String[] bindResult = WebService.bindMobile(mMobile, mCode);
				result = Integer.valueOf(bindResult[0]);
				mErrorMsg = bindResult[1];
				if (result == 0){
					mErrorMsg = null;
					// On success the login info is saved and the user info is refreshed from the
					// server while still on the background thread, before the UI is updated.
					ConfigUtil.saveLoginUserInfo(getApplicationContext(), MyApp.sUserInfo);
					WebService.getUserInfo(MyApp.sUserInfo.getJiuDFname(), MyApp.sUserInfo);
				}
			}
			catch (Exception e){
				e.printStackTrace();
				result = -102;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			hideLoading();
			if (result == 0){
				// The bound number, with any "00" prefix, becomes the saved user name and is also
				// stored on MyApp.sUserInfo and MyApp.sBindPhone.
				ConfigUtil.saveUserName(BindMobileVerifyActivity.this, mMobile);
				showToast(R.string.bind_mobile_success);
				MyApp.sUserInfo.setMobile(mMobile);
				MyApp.sBindPhone = mMobile;

				setResult(RESULT_OK);
				finish();
			}
			else {
				showResultMessage(result, mErrorMsg);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 生成绑定验证码任务
	 *
	 */
	private class MakeBindVerifyCodeTask extends AsyncTask<Void, Void, Integer>{
		/**
		 * Shadows the activity's mWaitDialog, so this task shows and dismisses a dialog of its
		 * own.
		 */
		private MyWaitDialog mWaitDialog = null;
		private String mErrorMsg = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null){
				mWaitDialog = new MyWaitDialog(mContext,
						0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int result;
			try{
				String[] makeResult = WebService.makeBindVerifyCode(mMobile);
				result = Integer.valueOf(makeResult[0]);
				mErrorMsg = makeResult[1];
			}
			catch (Exception e){
				e.printStackTrace();
				result = -102;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null &&
					mWaitDialog.isShowing()){
				mWaitDialog.dismiss();
			}

			if (result == 0){
				showToast(R.string.make_verify_code_ok);
			}
			else {
				showResultMessage(result, mErrorMsg);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Set by CheckBindPhoneTask: false when the existing account is linked to QQ or WeChat, and
	 * true when it has neither. reLogin passes it on as "isFill"; it stays false until a lookup
	 * finds data.
	 */
	private boolean mIsFill;
	private class CheckBindPhoneTask extends AsyncTask<Void, Void, InfoByPhone> {
		@Override
		protected InfoByPhone doInBackground(Void... params) {
			try {
				// Only UnknownHostException is caught here. A failed or empty lookup returns null,
				// which leads straight to binding.
				InfoByPhone infoByPhone  = WebUserService.getUserInfoByPhone(mMobile);
				if (infoByPhone != null) {
					return infoByPhone;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final InfoByPhone result) {
			// Does nothing if the activity is already closing, so no dialog or bind starts after
			// leaving.
			if (isFinishing())return;
			if (result != null && result.hasData) {
				// QQ is checked before WeChat. Each dialog's confirm button only offers reLogin,
				// and the return keeps binding from starting.
				if (!TextUtils.isEmpty(result.qq)) {
					final BindPhoneCheckDialog dialog = new BindPhoneCheckDialog(BindMobileVerifyActivity.this);
					dialog.setMsg(getString(R.string.relogin_qq) + result.nickname + getString(R.string.relogin1));
					dialog.setSure(getString(R.string.relogin));
					dialog.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reLogin();
							dialog.dismiss();
						}
					});
					dialog.show();
					mIsFill = false;
					return;
				}
				if (!TextUtils.isEmpty(result.weixin)) {
					final BindPhoneCheckDialog dialog = new BindPhoneCheckDialog(BindMobileVerifyActivity.this);
					dialog.setMsg(getString(R.string.relogin_weixin)+ result.nickname +getString(R.string.relogin1));
					dialog.setSure(getString(R.string.relogin));
					dialog.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reLogin();
							dialog.dismiss();
						}
					});
					dialog.show();
					mIsFill = false;
					return;
				}

				// Both fields are empty once this point is reached, so any result with hasData and
				// no social link lands here and marks mIsFill true.
				if (TextUtils.isEmpty(result.weixin) && TextUtils.isEmpty(result.qq)) {
					final BindPhoneCheckDialog dialog = new BindPhoneCheckDialog(BindMobileVerifyActivity.this);
					dialog.setMsg(getString(R.string.relogin2));
					dialog.setSure(getString(R.string.relogin));
					dialog.setListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reLogin();
							dialog.dismiss();
						}
					});
					dialog.show();
					mIsFill = true;
					return;
				}
			}
			// Reached only when the lookup gave null or hasData was false, so only then is the
			// number actually bound.
			new BindMobileTask().execute();
			super.onPostExecute(result);
		}
	}
}
