/*
 * Login screen for account and password, QQ and WeChat, where each path ends in LoginTask.
 * Password login validates input, remembers the account name and runs LoginTask with an empty
 * type. QQ login passes the openid from the SDK. WeChat login sends an auth request, and
 * wxAuthReceiver gets the code that WXEntryActivity broadcasts. LoginTask logs in off the UI
 * thread, and showResultMessage hides the wait dialog, saves the password on success and either
 * returns to the caller or opens the main screen.
 */
package com.welnenix.yangsheng.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.ShareConstants;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.WXInformationItem;
import com.welnenix.yangsheng.util.WXUserInfoItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.wxapi.WXEntryActivity;
import com.network.TopWebService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.utils.MyLog;
import com.utils.android.util.NoDoubleClickUtils;

import org.json.JSONObject;

import java.net.UnknownHostException;

/**
 * 账号密码登录, 以及 QQ / 微信登录.
 * loginMode 为 true 时登录后回到调用的界面, 否则进入主界面.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

	private LabelBgEditView accountInput, passwordInput;
	private Button loginBtn;
	private TextView registerBtn, forgotBtn, dynamicLoginBtn;
	private Button qqLoginBtn, wxLoginBtn;

	/**
	 * From the "loginMode" extra: true returns a result to the caller instead of opening the main
	 * screen.
	 */
	private boolean loginMode;
	/**
	 * Set when login follows registration and passed back in the result data.
	 */
	private boolean isRegisterSuccess;
	private Tencent mTencent;
	private IWXAPI mWxApi;

	private final int REQUEST_REGISTER = 101;
	private final int REQUEST_FORGOT_PASSWD = 102;
	// 微信授权码换取 access_token 失败
	private final static int WX_AUTH_FAILED = -1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginMode = getIntent().getBooleanExtra("loginMode", false);
		setContentView2(R.layout.activity_login);
		initUI();
		// Registered for the activity's whole life, so a code broadcast while the WeChat app is in
		// front still reaches this screen; onDestroy unregisters it.
		registerReceiver(wxAuthReceiver, new IntentFilter(WXEntryActivity.WX_LOGIN_AUTHOR_OK));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wxAuthReceiver);
		// Dismisses a showing wait dialog before the window goes away.
		hideLoading();
		super.onDestroy();
	}

	private void initUI() {
		setCaption(R.string.login_by_password);
		accountInput = (LabelBgEditView) findViewById2(R.id.input_account_login);
		accountInput.getEditText().setHint(R.string.forgot_input_account);
		accountInput.setEditBackground(R.color.transparent);
		// Prefills the last saved account name.
		String userName = ConfigUtil.getUserName(this);
		if (!TextUtils.isEmpty(userName)) {
			accountInput.setText(userName);
		}

		passwordInput = (LabelBgEditView) findViewById2(R.id.input_password_login);
		passwordInput.getEditText().setHint(R.string.login_input_password);
		passwordInput.setEditBackground(R.color.transparent);
		passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());

		loginBtn = (Button) findViewById2(R.id.btn_login_password);
		registerBtn = (TextView) findViewById2(R.id.text_register_login);
		forgotBtn = (TextView) findViewById2(R.id.text_forgot_passwd_login);
		dynamicLoginBtn = (TextView) findViewById2(R.id.text_dynamic_login);
		qqLoginBtn = (Button) findViewById2(R.id.btn_login_qq);
		wxLoginBtn = (Button) findViewById2(R.id.btn_login_weixin);
		for (View v : new View[] {loginBtn, registerBtn, forgotBtn, dynamicLoginBtn, qqLoginBtn, wxLoginBtn}) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		//防抖动：
		if (NoDoubleClickUtils.isDoubleClick()) {
			return;
		}
		if (v == loginBtn) {
			login();
		} else if (v == registerBtn) {
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
		} else if (v == forgotBtn) {
			startActivityForResult(new Intent(this, ForgotPasswdActivity.class), REQUEST_FORGOT_PASSWD);
		} else if (v == dynamicLoginBtn) {
			// 由验证码登录打开时直接回去, 否则打开验证码登录
			ComponentName caller = getCallingActivity();
			// Example: if opened by DynamicLoginActivity through startActivityForResult, the
			// caller matches, so this screen just finishes back to it; if opened with plain
			// startActivity, the caller is null, so DynamicLoginActivity is opened first.
			if (caller == null || !DynamicLoginActivity.class.getName().equals(caller.getClassName())) {
				startActivity(new Intent(this, DynamicLoginActivity.class));
			}
			finish();
		} else if (v == qqLoginBtn) {
			loginByQQ();
		} else if (v == wxLoginBtn) {
			loginByWeiXin();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results leave the form unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_REGISTER || requestCode == REQUEST_FORGOT_PASSWD) {
			String username = data.getStringExtra("username");
			if (!TextUtils.isEmpty(username)) {
				accountInput.setText(username);
			}
			// The password field is overwritten with whatever came back, even null.
			passwordInput.setText(data.getStringExtra("passwd"));
			// Only registration logs in automatically with the returned credentials; after a
			// password reset the user still taps login.
			if (requestCode == REQUEST_REGISTER) {
				isRegisterSuccess = true;
				login();
			}
		}
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces in passwords are kept.
		String account = accountInput.getText().trim();
		String password = passwordInput.getText();
		// Checks run in order, and the first failure shakes its field and stops.
		if (TextUtils.isEmpty(account)) {
			shakeMessage(R.string.forgot_input_account, accountInput);
			return;
		} else if (TextUtils.isEmpty(password)) {
			shakeMessage(R.string.login_input_password, passwordInput);
			return;
		} else if (LoginUtil.isTooShort(password)) {
			shakeMessage(R.string.login_passwd_short, passwordInput);
			return;
		} else if (LoginUtil.isTooLong(password)) {
			shakeMessage(R.string.login_passwd_long, passwordInput);
			return;
		}
		hideInputMethod();
		//如果本地保存的用户名与当前填写的用户名不同，清除原本存储的密码
		String userName = ConfigUtil.getUserName(this);
		// Example: if "a123" is saved and "b456" is typed, the saved password is cleared before
		// "b456" is stored.
		if (!TextUtils.isEmpty(userName) && !userName.equals(account)) {
			ConfigUtil.clearPassword(this);
		}
		ConfigUtil.saveUserName(this, account);
		// The empty first parameter selects the account and password branch in doInBackground.
		new LoginTask().execute("", account, password);
	}

	private void loginByQQ() {
		// Created on first use and reused afterwards.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(ShareConstants.QQ_SHERA_KEY, getApplicationContext());
		}
		mTencent.login(this, "all", qqLoginListener);
	}

	private IUiListener qqLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject, and an empty openid counts as failed approval.
			String openId = ((JSONObject) response).optString("openid");
			if (TextUtils.isEmpty(openId)) {
				showToast(R.string.approve_failed);
				return;
			}
			// Only two parameters are passed, and this branch never reads params[2].
			new LoginTask().execute(MyApp.TYPE_QQ, openId);
		}

		@Override
		public void onError(UiError error) {
			showToast(TextUtils.isEmpty(error.errorMessage) ? getString(R.string.approve_failed) : error.errorMessage);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWarning(int code) {
		}
	};

	private void loginByWeiXin() {
		if (mWxApi == null) {
			// Created and registered with the app id once, then reused.
			mWxApi = WXAPIFactory.createWXAPI(this, ShareConstants.WXID_KEY, false);
			mWxApi.registerApp(ShareConstants.WXID_KEY);
		}
		// Without the WeChat app installed, no request is sent.
		if (!mWxApi.isWXAppInstalled()) {
			showToast(R.string.noinstall_weixin);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		mWxApi.sendReq(req);
	}

	/** 微信授权成功后 WXEntryActivity 广播授权码 */
	private BroadcastReceiver wxAuthReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("code");
			if (TextUtils.isEmpty(code)) {
				showToast(R.string.approve_failed);
				return;
			}
			// The auth code goes to LoginTask, which exchanges it in the background.
			new LoginTask().execute(MyApp.TYPE_WEIXIN, code);
		}
	};

	/** 参数: 登录方式 ("" 为账号密码, qq, weixin), 账号 / QQ openid / 微信授权码, 密码 */
	class LoginTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog covers the screen before the network work starts.
			showLoading();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				if (MyApp.TYPE_QQ.equals(params[0])) {
					return MyApp.loginInBackgroundByOpenId(params[1], null, MyApp.TYPE_QQ);
				} else if (MyApp.TYPE_WEIXIN.equals(params[0])) {
					// Two steps: exchange the code for an access token and openid, then fetch user
					// info. The unionId becomes the login id, with the openid passed along.
					WXInformationItem token = WebCommonService.getWXOpenId(ShareConstants.WXID_KEY,
							ShareConstants.WXAPP_SECRET_KEY, params[1]);
					WXUserInfoItem user = token == null ? null
							: WebCommonService.getWXUserInfo(token.getAccessToken(), token.getOpenId());
					// A failed step or a missing unionId maps to WX_AUTH_FAILED, so the UI shows
					// the approval-failed message.
					if (user == null || TextUtils.isEmpty(user.getUnionId())) {
						return WX_AUTH_FAILED;
					}
					return MyApp.loginInBackgroundByOpenId(user.getUnionId(), token.getOpenId(), MyApp.TYPE_WEIXIN);
				}
				String account = params[1];
				// An account that is not an account id is first resolved to a username on the
				// server.
				String username = LoginUtil.isAccountId(account) ? account : WebService.getUsernameByAccount(account);
				return MyApp.loginInBackground(username, params[2]);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// Host lookup failure maps to -102, which showResultMessage turns into text like
				// any other code.
				return -102;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showResultMessage(result);
		}
	}

	private void showResultMessage(int result) {
		MyLog.logi("TAG", "showResultMessage errorCode=" + result);
		hideLoading();
		// 0 means success; any other value is an error code.
		if (result == 0) {
			String password = MyApp.sUserInfo.mPasswd;
			// The password is stored only when the logged-in user info holds one.
			if (!TextUtils.isEmpty(password)) {
				ConfigUtil.savePassword(this, password);
			}
			MyApp.onLoginOK();
			Intent data = new Intent();
			data.putExtra("isRegisterSuccess", isRegisterSuccess);
			// The result is set before finish, so the caller receives isRegisterSuccess.
			setResult(RESULT_OK, data);
			if (!loginMode) {
				startActivity(new Intent("com.yangsheng.action.MAIN"));
			}
			finish();
		} else if (result == WX_AUTH_FAILED) {
			showToast(R.string.approve_failed);
		} else {
			// Any other code is turned into a message by TopWebService.
			showToast(TopWebService.getErrorString(mContext, result));
		}
	}

	private MyWaitDialog mWaitDialog = null;

	private void showLoading() {
		if (mWaitDialog == null) {
			// Built once and reused for later logins.
			mWaitDialog = new MyWaitDialog(mContext, 0, R.string.login_dialog_message);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		// Skipped if already showing or if the activity is destroyed, since its window can no
		// longer host a dialog.
		if (!mWaitDialog.isShowing() && !isDestroyed()) {
			mWaitDialog.show();
		}
	}

	private void hideLoading() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}
}
