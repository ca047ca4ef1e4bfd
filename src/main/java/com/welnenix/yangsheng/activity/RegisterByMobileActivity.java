/*
 * Registers an account using a mobile number, an SMS verification code and a password. The user
 * can choose a country code in CountryListActivity, and the choice sets the prefix that goes in
 * front of the number. One button asks GetAuthCodeHelp for a code. A pending-request flag blocks
 * repeat requests until a callback arrives. The commit button checks all fields, then starts an
 * AsyncRegister. Its callback saves the user, returns the username and password to the caller, and
 * closes the screen.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.AsyncRegister;
import com.welnenix.yangsheng.util.AuthCodeWatcher;
import com.welnenix.yangsheng.util.GetAuthCodeHelp;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.PasswordAcceptRange;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.utils.PubFunc;

public class RegisterByMobileActivity extends Base2Activity implements
		View.OnClickListener {

	private LabelBgEditView mMobileNumber = null;// 手机输入
	private LabelBgEditView mAuthCode = null;// 短信验证码
	private LabelBgEditView mSetPassWord = null;// 输入密码
	private TextView hintShowView = null;

	private Button getAuthCode;

	/**
	 * Request code used to tell the country picker's result apart in onActivityResult.
	 */
	private final int REQUEST_COUNTRY_CODE = 110;

	private String mUsername = null;
	private String mMobile = null;
	private String mPassword = null;
	private String mCode = null;

	/**
	 * Declared here but not read anywhere in this class.
	 */
	public final String TYPE_MOBILE = "mobile";
	/**
	 * False means the password is hidden and the closed-eye icon is shown, which matches the icon
	 * set in initView.
	 */
	private boolean isVisibility;

	/**
	 * Empty means the default +86 is in use, so no prefix is added; any other country holds its
	 * code with "+" turned into "00".
	 */
	private String currentCountryCode = "";
	private String defaultCountryCode = "+86";
	/**
	 * Cleared when a code request is sent and set again by either callback, so only one request is
	 * pending at a time.
	 */
	private boolean canGetCode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_register_by_mobile);
		initView();
	}

	private void initView() {
		setCaption(R.string.register_user);

		getAuthCode = (Button) findViewById2(R.id.btn_get_dynamic_code);
		getAuthCode.setOnClickListener(this);

		// 手机号输入
		mMobileNumber = (LabelBgEditView) findViewById2(R.id.edittext_mobile_number);
		mMobileNumber.setLabelText(defaultCountryCode);
		// The 60dp left padding leaves room for the label drawn inside each field.
		mMobileNumber.getEditText().setPadding(dp2px(60.0F), 0, 0, 0);
		mMobileNumber.getEditText().setHint(
				getString(R.string.login_input_account_by_dynamic_hint));
		mMobileNumber.setLabelTextDrawableRight(R.drawable.pulldown);
		mMobileNumber.setLabelTextClickListener(getAuthCodeListener);

		// AuthCodeWatcher is given both the mobile field's text and the get-code button.
		AuthCodeWatcher watcher = new AuthCodeWatcher(getAuthCode);
		mMobileNumber.getEditText().addTextChangedListener(watcher);

		// 验证码输入
		mAuthCode = (LabelBgEditView) findViewById2(R.id.input_password_by_register);
		mAuthCode.getEditText().setPadding(dp2px(60.0F), 0, 0, 0);
		mAuthCode.setLabelText(getString(R.string.auth_code));
		mAuthCode.getEditText().setHint(getString(R.string.sms_auth_code));

		// 密码输入框
		mSetPassWord = (LabelBgEditView) findViewById2(R.id.edittext_set_password);
		mSetPassWord.setLabelText(getString(R.string.login_password));
		mSetPassWord.getEditText().setPadding(dp2px(60.0F), 0, 0, 0);
		mSetPassWord.getEditText().setHint(R.string.login_input_password);
		mSetPassWord.setClearImageResource(R.drawable.eye_clost,
				passwordVisibilityListener);
		mSetPassWord.getEditText().setKeyListener(new PasswordAcceptRange());


		// 提示文本
		hintShowView = (TextView) findViewById2(R.id.text_register_hint_register);
		hintShowView.setVisibility(View.INVISIBLE);


		findViewById2(R.id.get_localmobile_button).setOnClickListener(this);
		findViewById2(R.id.alloc_randompassword_button)
				.setOnClickListener(this);
		findViewById2(R.id.register_commit_button).setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COUNTRY_CODE:
				String code = data.getStringExtra("code");
				if (!TextUtils.isEmpty(code)) {
					mMobileNumber.setLabelText(code);
					// Picking +86 clears the prefix. Any other code becomes a prefix: for example,
					// "+852" becomes "00852", which onClick puts in front of the number.
					if (TextUtils.equals(code, defaultCountryCode)) {
						currentCountryCode = "";
					} else {
						currentCountryCode = code.replace("+", "00");
					}
				}
				break;
			}
		}
	}

	// 点击获取国家区号的的回调
	private View.OnClickListener getAuthCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent detailIntent = new Intent(RegisterByMobileActivity.this,
					CountryListActivity.class);
			startActivityForResult(detailIntent, REQUEST_COUNTRY_CODE);
		}
	};

	/**
	 * When validCode is false, as for the get-code button, only the mobile number and network are
	 * checked. The code and password are checked only for registration. It also stores the trimmed
	 * fields for the caller to use.
	 */
	private boolean validateInput(boolean validCode) {
		mMobile = mMobileNumber.getText().toString().trim();
		mPassword = mSetPassWord.getText().toString().trim();
		mCode = mAuthCode.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			shakeMessage(null, mMobileNumber);
			setHint(R.string.register_input_mobile);
			return false;

		}
		// The network check comes after the empty check but before the format checks, so an empty
		// number is reported first.
		if (!MyApp.isNetworkConnected()) {
			setHint(R.string.send_error_none_net);
			return false;
		}

		if (mMobile.length() < 3) {
			shakeMessage(null, mMobileNumber);
			setHint(R.string.error_user_name_too_short);
			return false;
		}

		// The number must pass PubFunc.isNormalMobileNO only for the default country. For another
		// country the only format rule is that it must not start with "0", because the prefix
		// already ends in the country's digits.
		if (TextUtils.equals("", currentCountryCode)) {
			if (!PubFunc.isNormalMobileNO(mMobile)) {
				shakeMessage(null, mMobileNumber);
				setHint(R.string.phone_error);
				return false;
			}
		} else {
			if (mMobile.startsWith("0")) {
				shakeMessage(null, mMobileNumber);
				setHint(R.string.phone_error);
				return false;
			}
		}

		if (validCode) {
			if (TextUtils.isEmpty(mCode)) {
				shakeMessage(null, mAuthCode);
				setHint(R.string.input_auth_code);
				return false;
			}
			if (TextUtils.isEmpty(mPassword)) {
				shakeMessage(null, mSetPassWord);
				setHint(R.string.login_input_password);
				return false;
			}

			if (LoginUtil.isTooShort(mPassword)) {
				shakeMessage(null, mSetPassWord);
				setHint(R.string.login_passwd_short);
				return false;
			}
			if (LoginUtil.isTooLong(mPassword)) {
				shakeMessage(null, mSetPassWord);
				setHint(R.string.login_passwd_long);
				return false;
			}
		}
		return true;

	}

	/**
	 * 还原tips
	 */
	private void setInfoTextViewInvisible() {
		hintShowView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hints are shown as short toasts rather than in hintShowView, which stays invisible.
	 */
	private void setHint(int resId) {
		setHint(getString(resId));
	}

	private void setHint(String s) {
		// An empty string shows nothing.
		if (!TextUtils.isEmpty(s)) {
			Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT)
					.show();

		}

	}

	@Override
	public void onClick(View v) {
		// Each click hides the hint view first, whichever button was pressed.
		setInfoTextViewInvisible();
		int id = v.getId();
		if (id == R.id.get_localmobile_button) {
			String localphoneNUm = MachineInfoUtil.getMobileNum(mActivity);
			if (!TextUtils.isEmpty(localphoneNUm)) {
				mMobileNumber.setText(localphoneNUm);

			} else {
				showToast(R.string.cannot_get_local_mobile_numer);
				mMobileNumber.requestFocus();
				// Returns early when the phone's own number cannot be read, leaving focus on the
				// mobile field so the user can type it.
				return;
			}

		} else if (id == R.id.alloc_randompassword_button) {
			String ranPwd = PubFunc.makeRandomPasswd();
			if (!TextUtils.isEmpty(ranPwd)) {
				mSetPassWord.setText(ranPwd);
			}

		} else if (id == R.id.register_commit_button) {
			if (validateInput(true)) {
				hideInputMethod();
				// For example, a prefix of "00852" and a mobile of "91234567" register as
				// "0085291234567". With the default country, the name is the bare number.
				String name = currentCountryCode + mMobile;
				String code = mAuthCode.getEditText().getText().toString().trim();
				new AsyncRegister(mActivity, name, mPassword, code, regCallBack);
			}

		} else if (id == R.id.btn_get_dynamic_code) {
			if (validateInput(false)) {
				// A tap while a request is pending does nothing. A new GetAuthCodeHelp is made for
				// each request, and only the latest is kept in help.
				if (canGetCode) {

					String name = currentCountryCode + mMobile;
					help = new GetAuthCodeHelp(callback, getAuthCode);
					help.getAuthCode("regist", name);
					canGetCode = false;
				}
			}

		}

	}

	/**
	 * The latest code helper, kept so onDestroy can stop its timer.
	 */
	private GetAuthCodeHelp help;

	private GetAuthCodeHelp.AuthCodeCallback callback = new GetAuthCodeHelp.AuthCodeCallback() {

		// Both outcomes allow a new code request. The result array is not inspected.
		@Override
		public void networkError() {
			canGetCode = true;
		}

		// 结果回调
		@Override
		public void authCodeCallback(String[] result) {
			canGetCode = true;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (help != null) {
			help.stopUpdateTime();
		}
	}

	AsyncRegister.RegisterResultCallBack regCallBack = new AsyncRegister.RegisterResultCallBack() {

		@Override
		public void notifyUIThread(int result, final String username) {
			if (result == 0) {
				mUsername = username;
				UserItem userItem = new UserItem();
				userItem.mUsername = mUsername;
				userItem.mPasswd = mPassword;
				// The stored mobile is the bare number without the country prefix, while the
				// account name from the server becomes the username.
				userItem.setMobile(mMobile);
				MyApp.saveUserInfo(mUsername, mPassword, userItem);
				String msg = mContext.getString(R.string.register_ok) + mUsername;
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				Intent it = new Intent();
				it.putExtra("username", mUsername);
				it.putExtra("passwd", mPassword);
				setResult(RESULT_OK, it);
				finish();
			} else {
				showToast(WebService.getErrorString(mContext, result));
			}
		}
	};

	private View.OnClickListener passwordVisibilityListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText editText = mSetPassWord.getEditText();
			if (isVisibility) {
				mSetPassWord.setClearImageResource(R.drawable.eye_clost);
				editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				mSetPassWord.setClearImageResource(R.drawable.eye_open);
				editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			isVisibility = !isVisibility;
			editText.postInvalidate();
			// Puts the cursor at the end of the text after the transformation changes.
			editText.setSelection(editText.getText().length());
		}
	};
}
