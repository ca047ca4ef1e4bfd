/*
 * Runs a password-reset screen. The user enters a mobile number, optionally with a country code
 * picked from a country list, requests an SMS code, then enters that code and a new password and
 * submits. Each validator reads one field into a member (mAccount, mCode, mPassword) and shows a
 * toast on failure. The background ModifyTask reads those members, so validation must run before
 * the task starts. A successful reset saves the credentials, returns them to the caller through
 * setResult and finishes; a failure shows the server's text or a message looked up from the result
 * code.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.AuthCodeWatcher;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.GetAuthCodeHelp;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.PasswordAcceptRange;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.utils.PubFunc;

public class ForgotPasswdActivity extends Base2Activity implements View.OnClickListener {
	private boolean isVisibility;

	/**
	 * Set by verifyMobile to the number with any country prefix in front; read by both background
	 * tasks and saved to config on success.
	 */
	private String mAccount = null;
	private String mCode = null;
	/**
	 * Set only from the server reply of a successful reset, and handed back to the caller as the
	 * "username" extra.
	 */
	private String mUsername = null;
	private String mPassword = null;
	private TextView authCodeBtn;

	// 选择区号
	private final int REQUEST_COUNTRY_CODE = 200;
	private LabelBgEditView mInputMobile;
	private LabelBgEditView mInputAuthCode;
	private LabelBgEditView mInputPassword;
	private TextView infoTextView;
	// 国家区号，'+' 换成 '00'；默认区号时为空
	private String currentCountryCode = "";
	/**
	 * Label shown at start. Choosing this same code again from the country list clears
	 * currentCountryCode, so the number is sent with no prefix.
	 */
	private String defaultCountryCode = "+86";
	/**
	 * A new helper is made for each code request; onDestroy stops its timer if one was ever
	 * created.
	 */
	private GetAuthCodeHelp help;
	/**
	 * 防止重复点击获取验证码
	 */
	private boolean canGetCode = true;
	private MyWaitDialog mWaitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_forgot_passwd);
		initForgotPassword();
	}

	/**
	 * 初始化忘记密码界面
	 */
	private void initForgotPassword() {
		setCaption(R.string.forgot_passwd);
		/* 获取验证码 */
		authCodeBtn = (TextView) findViewById2(R.id.btn_get_auth_code_forgot);
		authCodeBtn.setOnClickListener(this);
		mInputMobile = (LabelBgEditView) findViewById2(R.id.edittext_mobile_number_forgot);
		mInputMobile.setLabelText(defaultCountryCode);
		mInputMobile.getEditText().setPadding(dp2px(60), 0, 0, 0);
		mInputMobile.getEditText().setHint(getString(R.string.login_input_account_by_dynamic_hint));
		mInputMobile.setLabelTextDrawableRight(R.drawable.pulldown);
		mInputMobile.setLabelTextClickListener(getAuthCodeListener);
		mInputMobile.getEditText().addTextChangedListener(new AuthCodeWatcher(authCodeBtn));

		mInputAuthCode = (LabelBgEditView) findViewById2(R.id.input_authcode_forgot);
		mInputAuthCode.getEditText().setHint(getString(R.string.sms_auth_code));
		mInputAuthCode.getEditText().setPadding(dp2px(60), 0, 0, 0);
		mInputAuthCode.setLabelText(getString(R.string.auth_code));
		mInputPassword = (LabelBgEditView) findViewById2(R.id.edittext_password_forgot);
		mInputPassword.setLabelText(getString(R.string.login_password));
		mInputPassword.getEditText().setPadding(dp2px(60), 0, 0, 0);
		mInputPassword.getEditText().setHint(R.string.login_input_password);
		// The password starts masked with the closed-eye icon, which matches isVisibility starting
		// as false; tapping the icon toggles through passwordVisibilityListener.
		mInputPassword.setClearImageResource(R.drawable.eye_clost, passwordVisibilityListener);
		mInputPassword.getEditText().setKeyListener(new PasswordAcceptRange());
		infoTextView = (TextView) findViewById2(R.id.text_register_hint_forgot);
		// Hidden at start, and hidden again at the start of every click handled by onClick.
		infoTextView.setVisibility(View.INVISIBLE);
		findViewById2(R.id.local_mobile_button).setOnClickListener(this);
		findViewById2(R.id.make_verify_code).setOnClickListener(this);
		findViewById2(R.id.start_found).setOnClickListener(this);
	}

	/**
	 * Requests a reset code for mAccount in the background, using its own wait dialog that it
	 * creates on first use, shows before the request and dismisses before reporting the result.
	 */
	private class MakeVerifyCodeTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;
		private String mErrorMsg = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0,
						R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int iRet = 0;
			try {
				/*
				 * 返回值：[0] 为结果码，[1] 为返回信息
				 */
				String result[] = WebService
						.makeForgotVerifyCode(mAccount);
				// result[0] must parse as an integer. A parse failure, a short reply array or any
				// other exception becomes -102, and showResultMessage then looks up a message for
				// that code through WebService.getErrorString.
				iRet = Integer.valueOf(result[0]);
				mErrorMsg = result[1];
			} catch (Exception e) {
				e.printStackTrace();
				iRet = -102;
			}
			return iRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (null != mWaitDialog && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			// A zero result only shows a toast; any other code reaches the error branch of
			// showResultMessage.
			if (result.intValue() == 0) {
				showToast(R.string.make_verify_code_ok);
			} else {
				showResultMessage(result, mErrorMsg);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Submits mAccount, mCode and mPassword as stored by verifyAll, with the activity-level wait
	 * dialog shown for the duration of the call.
	 */
	private class ModifyTask extends AsyncTask<Void, Void, Integer> {
		private String mErrorMsg = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int iRet;
			try {
				/*
				 * 返回值：[0] 为结果码，成功时 [1] 为用户名，否则为错误信息
				 */
				String result[] = WebService.forgotPasswd(mAccount, mCode,
						mPassword);
				iRet = Integer.valueOf(result[0]);
				mErrorMsg = result[1];
				// On success result[1] holds the user name rather than an error, so mErrorMsg is
				// cleared. For example, a reply of {"0", name} sets mUsername to name and leaves
				// no error text.
				if (iRet == 0) {
					mUsername = result[1];
					mErrorMsg = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				iRet = -102;
			}
			return iRet;
		}

		@Override
		protected void onPostExecute(Integer result) {
			hideLoading();
			// A zero result saves the credentials and finishes the activity; any other result
			// shows a toast.
			showResultMessage(result, mErrorMsg);
			super.onPostExecute(result);
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first failure, so only one toast appears.
	 * Each check also stores its field in the member that ModifyTask reads.
	 */
	private boolean verifyAll() {
		if (!verifyMobile()) {
			return false;
		}
		if (!verifyCode()) {
			return false;
		}
		if (!verifyPasswd()) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		setInfoTextViewInvisible();
		int id = v.getId();
		if (id == R.id.local_mobile_button || id == R.id.make_verify_code) {
			// 不做处理
		} else if (id == R.id.start_found) {
			if (verifyAll()) {
				hideInputMethod();
				new ModifyTask().execute();
			}
		} else if (id == R.id.btn_get_auth_code_forgot) {
			// canGetCode blocks repeat requests until the callback sets it back. verifyMobile runs
			// first, so the empty, network and number-format checks all apply.
			if (verifyMobile() && canGetCode) {
				hideInputMethod();
				String number = mInputMobile.getEditText().getText().toString().trim();
				// For example, with +852 picked, currentCountryCode is 00852, so a typed 91234567
				// is requested as 0085291234567.
				String fullnumber = currentCountryCode + number;
				help = new GetAuthCodeHelp(callback,authCodeBtn);
				help.getAuthCode("forgot", fullnumber);
				canGetCode = false;
			}
		}
	}

	/**
	 * An empty number fails, and so does a missing network. With the default code the number must
	 * pass PubFunc.isNormalMobileNO. With any other code, only a leading 0 is rejected.
	 */
	private boolean verifyMobile() {
		mAccount = mInputMobile.getText().toString();
		if (TextUtils.isEmpty(mAccount)) {
			shakeMessage(null, mInputMobile);
			setHint(R.string.forgot_input_account);
			return false;
		} else if (!MyApp.isNetworkConnected()) {
			setHint(R.string.send_error_none_net);
			return false;
		} else if (TextUtils.equals("", currentCountryCode)) {
			if (!PubFunc.isNormalMobileNO(mAccount)) {
				shakeMessage(null, mInputMobile);
				setHint(R.string.phone_error);
				return false;
			}
		} else {
			if (mAccount.startsWith("0")) {
				shakeMessage(null, mInputMobile);
				setHint(R.string.phone_error);
				return false;
			}
		}
		// mAccount is re-read from the field at the top of each call, so the prefix is added once
		// per call and never stacks.
		mAccount = currentCountryCode + mAccount;
		return true;
	}

	private boolean verifyCode() {
		mCode = mInputAuthCode.getText().toString();
		if (TextUtils.isEmpty(mCode)) {
			shakeMessage(null, mInputAuthCode);
			setHint(R.string.forgot_input_code);
			return false;
		}
		return true;
	}

	/**
	 * Empty input is checked first so it gets its own message; the length limits come from
	 * LoginUtil.
	 */
	private boolean verifyPasswd() {
		mPassword = mInputPassword.getText().toString();
		if (TextUtils.isEmpty(mPassword)) {
			shakeMessage(null, mInputPassword);
			setHint(R.string.modify_input_password);
			return false;
		} else if (LoginUtil.isTooShort(mPassword)) {
			shakeMessage(null, mInputPassword);
			setHint(R.string.login_passwd_short);
			return false;
		} else if (LoginUtil.isTooLong(mPassword)) {
			shakeMessage(null, mInputPassword);
			setHint(R.string.login_passwd_long);
			return false;
		}
		return true;		
	}

	/**
	 * Shared by both tasks, where 0 means success. Success stores mAccount (with any country
	 * prefix) and mPassword, then returns the server's user name and the new password. On failure,
	 * empty server text is replaced by WebService.getErrorString for the code.
	 */
	private void showResultMessage(int result, String msg) {
		if (result == 0) {
			ConfigUtil.saveUserName(this, mAccount);
			ConfigUtil.savePassword(this, mPassword);
			showToast(R.string.modify_passwd_ok);
			Intent data = new Intent();
			data.putExtra("username", mUsername);
			data.putExtra("passwd", mPassword);
			setResult(RESULT_OK, data);
			finish();
		} else {
			if (TextUtils.isEmpty(msg)) {
				msg = WebService.getErrorString(mContext, result);
			}
			showToast(msg);
		}
	}

	private void setInfoTextViewInvisible() {
		infoTextView.setVisibility(View.INVISIBLE);
	}

	private void setHint(int msg) {
		setHint(getString(msg));
	}

	/**
	 * Shows msg as a short toast; null or empty text shows nothing.
	 */
	private void setHint(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(getApplicationContext(),
					msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示加载框
	 */
	private void showLoading() {
		if (mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0,
					R.string.wait_processing);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
		}
		if (mWaitDialog != null && !mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	/**
	 * 隐藏加载框
	 */
	private void hideLoading() {
		if(mWaitDialog == null || !mWaitDialog.isShowing() || isDestroyed()){
			return;
		} else {
			mWaitDialog.dismiss();
		}
	}

	private void showForgotInputView() {
	}

	private void showForgotSuccessView() {
	}

	/**
	 * 点击区号，打开国家区号列表
	 */
	private View.OnClickListener getAuthCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The chosen code returns through onActivityResult under REQUEST_COUNTRY_CODE.
			Intent countryIntent = new Intent(ForgotPasswdActivity.this, CountryListActivity.class);
			ForgotPasswdActivity.this.startActivityForResult(countryIntent, REQUEST_COUNTRY_CODE);
		}
	};

	/**
	 * 接收选择的手机区号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty code leaves both the label and the prefix unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_COUNTRY_CODE:
					String countryCode =data.getStringExtra("code");
					if (!TextUtils.isEmpty(countryCode)) {
						mInputMobile.setLabelText(countryCode);
						if (!TextUtils.equals(countryCode, defaultCountryCode)) {
							// For example, picking +852 stores 00852, while picking +86 resets the
							// prefix to empty so verifyMobile applies the domestic number check.
							currentCountryCode = countryCode.replace("+", "00");
						}else{
							currentCountryCode = "";
						}
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * 密码是否可见监听
	 */
	private View.OnClickListener passwordVisibilityListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText editText = mInputPassword.getEditText();
			if (isVisibility) {
				mInputPassword.setClearImageResource(R.drawable.eye_clost);
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				mInputPassword.setClearImageResource(R.drawable.eye_open);
				editText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			}
			// The flag is flipped after the mode is applied, so it holds the state now on screen.
			isVisibility = !isVisibility;
			editText.postInvalidate();
			// Keeps the cursor at the end of the text after the display mode changes.
			editText.setSelection(editText.getText().length());
		}
	};

	/**
	 * 验证码回调
	 */
	private GetAuthCodeHelp.AuthCodeCallback callback = new GetAuthCodeHelp.AuthCodeCallback() {
		@Override
		public void authCodeCallback(String[] authCodeString) {
			//验证码获取成功或网络出错后，才允许再次获取验证码
			canGetCode = true;
		}

		@Override
		public void networkError() {
			// 网络断了之后不反转验证码UI
			canGetCode = true;
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// help stays null when no code was ever requested.
		if (null!=help){
			//清除定时器
			help.stopUpdateTime();
		}
	}
}
