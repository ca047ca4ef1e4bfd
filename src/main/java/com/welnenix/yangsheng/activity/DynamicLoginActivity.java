/*
 * Runs the phone-number-and-SMS-code login screen. The user picks a country code, requests a code,
 * then submits the number and the code. initUI wires the views, setLastUser prefills the number,
 * and onResume restores the saved license-agreement state. getAuthCode and login both prefix the
 * typed number with currentCountryCode, which onActivityResult sets. The login request runs in
 * LoginByDynamic off the main thread. Its integer result goes to showResultMessage, which either
 * opens the main screen or hides the wait dialog and shows an error toast.
 */
package com.welnenix.yangsheng.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.AuthCodeWatcher;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.GetAuthCodeHelp;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.network.TopWebService;
import com.utils.Log;
import com.utils.MyLog;
import com.utils.PubFunc;
import com.utils.android.util.NoDoubleClickUtils;

import java.net.UnknownHostException;

public class DynamicLoginActivity extends BaseLoginActivity implements
		View.OnClickListener {

	private LabelBgEditView mobileInput, dynamicInput;
	private GetAuthCodeHelp help;
	private Button loginBtn;
	private Button getCodeBtn;
	
	private TextView otherLoginBtn;
	private TextView privacyPolicyBtn;
	
	private TextView loginHintText;
	private CheckBox licenseCheck;

	/**
	 * Empty for the default +86 region, otherwise the picked code with + replaced by 00. It is
	 * prepended to the number for both code requests and login.
	 */
	private String currentCountryCode = "";
	private String defaultCountryCode = "+86";

	/**
	 * Blocks a second code request until the helper callback reports a result or a network error.
	 */
	private boolean canGetCode = true;

	/**
	 * Request code for LoginActivity; an OK result from it closes this screen as well.
	 */
	private final int OTHER_LOGIN = 201;
	private final int REQUEST_COUNTRY_CODE = 301;
	private int DYNAMIC_CODE_RESULT = 400;
	private final static int ERROR = 101;
	private final static int OVERSEAS_NUM = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtil.setShowDLoginUsed(this, true);
        setContentView2(R.layout.layout_dynamic_login);
        // initUI must run before setLastUser, which writes into mobileInput. A stored phone
        // replaces the user name that initUI filled in.
        initUI();
        setLastUser();
        checkPermission();
	}

	private void checkPermission() {
		String[] mPermissionNeeds = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE };
	}
	
	private void setLastUser() {
		String[] userinfo = ConfigUtil.getLoginUserInfo(this);
		// Index 2 of the stored login info is read as the phone. When it is empty, the field keeps
		// what initUI set.
		String phone = userinfo[2];
		if(mobileInput != null && !TextUtils.isEmpty(phone)) {
			EditText edtPhone = mobileInput.getEditText();
			edtPhone.setText(phone);
			edtPhone.setSelection(phone.length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the checkbox in step with the stored status, for example
		// after returning from the privacy-policy page.
		setLicenseCheckBoxStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (help != null) {
			// Stops the helper's time updates on getCodeBtn once the screen is gone.
			help.stopUpdateTime();
		}
	}

	private void initUI() {
		setTitleVisibility(View.GONE);
		//获取验证码
		getCodeBtn = (Button) findViewById2(R.id.btn_get_dynamic_code);
		getCodeBtn.setText(Html.fromHtml("<u>"+getString(R.string.get_dynamic_code)+"</u>"));
		getCodeBtn.setOnClickListener(this);
		//手机号码输入框
		mobileInput = (LabelBgEditView) findViewById2(R.id.input_account_by_dynamic);
		mobileInput.setLabelText(defaultCountryCode);
		mobileInput.getEditText().setPadding(dp2px(60), 0, 0, 0);
		mobileInput.setLabelTextDrawableRight(R.drawable.pulldown);
		mobileInput.getEditText().setHint(
				getString(R.string.login_input_account_by_dynamic_hint));
		// Tapping the country label opens the country picker, not a code request.
		mobileInput.setLabelTextClickListener(getAuthCodeListener);
		mobileInput.setEditBackground(R.color.transparent);
		mobileInput.getEditText().setHintTextColor(getResources().getColor(R.color.text_hint));
		mobileInput.getEditText().addTextChangedListener(new AuthCodeWatcher(getCodeBtn));
		final String userName = ConfigUtil.getUserName(DynamicLoginActivity.this);
		if (!TextUtils.isEmpty(userName)) {
			mobileInput.setText(userName);
		}

		//手机验证码输入框
		dynamicInput = (LabelBgEditView) findViewById2(R.id.input_password_by_dynamic);
		dynamicInput.getEditText().setPadding(dp2px(40), 0, 0, 0);
		dynamicInput.setPadding(dp2px(20), 0, 0, 0);
		dynamicInput.setImageBackgroundResource(R.drawable.icon_code);
		dynamicInput.getEditText().setHint(getString(R.string.sms_auth_code));
		dynamicInput.setEditBackground(R.color.transparent);
		dynamicInput.getEditText()
				.setHintTextColor(getResources().getColor(R.color.text_hint));

		loginBtn = (Button) findViewById2(R.id.btn_login_button_dynamic);
		loginBtn.setOnClickListener(this);
		otherLoginBtn = (TextView) findViewById2(R.id.text_other_login_dynamic);
		otherLoginBtn.setText(Html.fromHtml("<u>" + getString(R.string.other_login_type) + "</u>"));
		otherLoginBtn.setOnClickListener(this);
		
		privacyPolicyBtn = (TextView) findViewById2(R.id.text_privacy_policy);
		privacyPolicyBtn.setText(Html.fromHtml("<u>" + getString(R.string.privacy_policy) + "</u>"));
		privacyPolicyBtn.setOnClickListener(this);
		
		licenseCheck = (CheckBox) findViewById2(R.id.check_license_dynamic);
		licenseCheck.setOnClickListener(licenseChecked);
		loginHintText = (TextView) findViewById2(R.id.text_login_hint_dynamic);
		loginHintText.setText(R.string.auto_register_if_not_exist);
		loginHintText.setVisibility(View.VISIBLE);
	}

	private void setLicenseCheckBoxStatus() {
		boolean bStatus = ConfigUtil.getLicenseStatus(DynamicLoginActivity.this);
		licenseCheck.setChecked(bStatus);
	}

	@Override
	public void onClick(View v) {
		//防抖动：
		if(NoDoubleClickUtils.isDoubleClick()) {
			return;
		}
		if (v == getCodeBtn) {
			getAuthCode();
		} else if (v == loginBtn) {
			login();
		} else if (v == otherLoginBtn) {
			// Started for a result so that a successful login there also finishes this screen.
			startActivityForResult(new Intent(this, LoginActivity.class), OTHER_LOGIN);
		} else if (v == privacyPolicyBtn) {
			Intent intent = new Intent(this, AdvertActivity.class);
			intent.putExtra("linkUrl", TopWebService.PRIVACY_POLICY_URL);
			intent.putExtra("adTitle", "艾灸养生隐私政策");
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are acted on; a cancelled country pick leaves the current prefix
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == OTHER_LOGIN) {
				finish();
			}else if (requestCode == REQUEST_COUNTRY_CODE) {
				String code = data.getStringExtra("code");
				if(!TextUtils.isEmpty(code)) {
					mobileInput.setLabelText(code);
					// The default +86 maps to an empty prefix. Any other code swaps + for 00, so
					// +44 becomes 0044 and the account 7700900123 is sent as 00447700900123.
					if(TextUtils.equals(code, defaultCountryCode)) {
						currentCountryCode = "";
					} else {
						currentCountryCode = code.replace("+", "00");
					}
				}
			}
		}
	}

	


	/**
	 * Opens CountryListActivity; the picked code comes back through onActivityResult under
	 * REQUEST_COUNTRY_CODE.
	 */
	private View.OnClickListener getAuthCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DynamicLoginActivity.this, CountryListActivity.class);
			startActivityForResult(intent, REQUEST_COUNTRY_CODE);
		}
	};

	/**
	 * Runs validation, then the license check, then saves the account and starts LoginByDynamic
	 * with the pair [prefix + account, code].
	 */
	private void login() {
		if (validateInput()) {
			//检查许可状态
			if(checkedLicenseStatus()) {
				hideInputMethod();
				String account = mobileInput.getText().toString();
				
				//如果本地保存的用户名与当前填写的用户名不同，清除原本存储的密码
				final String userName = ConfigUtil.getUserName(DynamicLoginActivity.this);
				if(!TextUtils.isEmpty(userName) && !userName.equals(account)) {
					ConfigUtil.clearPassword(DynamicLoginActivity.this);
				}
					//保存用户名到本地
				ConfigUtil.saveUserName(DynamicLoginActivity.this, account);
					String code = dynamicInput.getText().toString();
					String[] logins = new String[] {
							currentCountryCode + account,
							code };
					new LoginByDynamic().execute(logins);
			}
		}
	}
	
	/**
	 * Returns false with a toast when the box is unchecked. When it is checked, it also stores the
	 * accepted status so that onResume shows the box ticked next time.
	 */
	private boolean checkedLicenseStatus() {
		if(!licenseCheck.isChecked()) {
			ToastUtil.showMessage(DynamicLoginActivity.this, getString(R.string.license_checked));
			return false;
		}
		ConfigUtil.setLicenseStatus(DynamicLoginActivity.this, true);
		return true;
	}
	
	
	
	/**
	 * Both outcomes reopen the gate that getAuthCode closes after each request, so a failed send
	 * still allows a retry.
	 */
	private GetAuthCodeHelp.AuthCodeCallback callback = new GetAuthCodeHelp.AuthCodeCallback() {
		@Override
		public void authCodeCallback(String[] params) {
			canGetCode = true;
		}
		@Override
		public void networkError() {
			canGetCode = true;
		}
	};

	/**
	 * Checks run in order: non-empty number, network, then format. A code is requested only when
	 * all of them pass and canGetCode is true.
	 */
	private void getAuthCode() {
		String account = mobileInput.getText().toString();
		// Runs of spaces are removed first, so 138 0000 0000 is checked and sent as 13800000000.
		account = account.replaceAll(" +", "");
		if (TextUtils.isEmpty(account)) {
			shakeMessage(null, mobileInput);
			setLoginHint(R.string.login_input_account_by_dynamic_hint);
			return;
		}
		
		// 添加是否有网络判断
		if (!MyApp.isNetworkConnected()) {
			setLoginHint(R.string.send_error_none_net);
			return;
		}

		if (TextUtils.equals("", currentCountryCode)) {
			// With no prefix, the number must pass PubFunc.isNormalMobileNO.
			if (!PubFunc.isNormalMobileNO(account)) {
				shakeMessage(null, mobileInput);
				setLoginHint(R.string.phone_error);
				return;
			}
		} else {//国外非中国手机号，输入0开头不能获取验证码
			if (account.startsWith("0")) {
				shakeMessage(null, mobileInput);
				setLoginHint(R.string.phone_error);
				return;
			}
		}
		
		if(canGetCode) {
			String phone = currentCountryCode + account;
			// A new helper is made for each request; the field keeps it so onDestroy can stop it.
			help = new GetAuthCodeHelp(callback, getCodeBtn);
			help.getAuthCode("login", phone);
			// Clears any code typed for an earlier request.
			dynamicInput.setText(null);
			canGetCode = false;
		}
	}

	/**
	 * Shows the wait dialog, performs the login off the main thread, and passes the returned code
	 * to showResultMessage on the main thread.
	 */
	class LoginByDynamic extends AsyncTask<String[], Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Integer doInBackground(String[]... params) {
			// Codes come straight from MyApp.loginInBackground, with 0 meaning success. An unknown
			// host is reported as ERROR (101).
			int ret = 0;
			String[] logins = params[0];
			try {
				ret = MyApp.loginInBackground(null, null, null, null,
						"dynamic", logins);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				ret = ERROR;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			showResultMessage(result);
		}
	}


	private MyWaitDialog mWaitDialog = null;

	/**
	 * The dialog is created once and reused. It cannot be cancelled by back or an outside touch,
	 * so it stays up until hideLoading or startMain dismisses it.
	 */
	private void showLoading() {
		if(mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0, R.string.login_dialog_message);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		// Skipped when the dialog is already showing or the activity is destroyed, since showing a
		// dialog on a destroyed activity's window fails.
		if (mWaitDialog != null && !mWaitDialog.isShowing() && !isDestroyed()) {
			mWaitDialog.show();
		}
	}

	private void hideLoading() {
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing() && !isDestroyed()) {
				mWaitDialog.dismiss();
			}
		}
	}

	/**
	 * Checks the account, then whether a code is present, then LoginUtil.isDynamicTooShort. The
	 * first failure shakes its field, shows a hint and returns false.
	 */
	private boolean validateInput() {
		String account = mobileInput.getText().toString();
		String dynamic = dynamicInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			shakeMessage(null, mobileInput);
			setLoginHint(R.string.login_input_account_by_dynamic_hint);
			return false;
		} else if (TextUtils.isEmpty(dynamic)) {
			shakeMessage(null, dynamicInput);
			setLoginHint(R.string.login_input_password_by_dynamic);
			return false;
		} else if (LoginUtil.isDynamicTooShort(dynamic)) {
			shakeMessage(null, dynamicInput);
			setLoginHint(R.string.login_input_password_by_dynamic_error);
			return false;
		}
		return true;
	}

	/**
	 * 0 means success and -18 is shown as the wrong-code message. Any other value is turned into
	 * text by TopWebService.getErrorString. The dialog is hidden on each path, by startMain on
	 * success.
	 */
	private void showResultMessage(int result) {
		MyLog.logi("TAG", "showResultMessage errorCode=" + result);
		if (result == 0) {
			MyApp.onLoginOK();
			try {
				startMain();
			} catch (Exception e) {
				Log.e(e);
				hideLoading();
			}
		} else if (result == -18) {
			hideLoading();
			showToast(R.string.error_dynamic);
		} else {
			hideLoading();
			String err_description = TopWebService.getErrorString(mContext, result);
			showToast(err_description);
		}
	}

	private void startMain() {
		// The main screen is opened by an action string. The dialog is dismissed before finish so
		// it is not left attached to the closing window.
		startActivity(new Intent("com.yangsheng.action.MAIN"));
		hideLoading();
		finish();
	}
	
	@Deprecated
	private void startEditUserInfo() {
		startActivity(new Intent("com.welnenix.intent.action.EditUserInfoActivity"));		
		finish();
	}

	private void setLoginHint(int rid) {
		setLoginHint(getString(rid));
	}

	private void setLoginHint(String s) {
		// Hints are shown as toasts on the application context, not in a view on this screen.
		ToastUtil.showMessage(getApplicationContext(), s);
	}

	/**
	 * Stores each tap on the license box right away, whether it checks or unchecks it.
	 */
	private View.OnClickListener licenseChecked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) v;
				boolean bCheck = checkBox.isChecked();
				ConfigUtil.setLicenseStatus(getApplicationContext(), bCheck);
			}
		}
	};

	int permissionRequestCode = 300;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			canGetCode = true;
		}
	};

}
