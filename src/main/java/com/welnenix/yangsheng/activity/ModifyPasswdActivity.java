/*
 * A single-purpose change-password screen with three plain EditText fields. A click on the modify
 * button runs validatePasswd, which stores the old and new passwords in fields, and only then
 * starts ModifyTask. ModifyTask calls WebService.modifyPasswd in the background and, on code 0,
 * saves the new password through MyApp. The returned code reaches showResultMessage, which closes
 * the screen on success, shakes the old-password field on -3 and otherwise shows WebService's
 * error text.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class ModifyPasswdActivity extends Base2Activity implements View.OnClickListener{
	
	private EditText mOldPasswdEditText = null;
	private EditText mNewPasswdEditText = null;
	private EditText mNewPasswdEditTextCopy = null;
	
	private String mOldPasswd = null;
	private String mNewPasswd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_modify_passwd);
		initView();
	}
	
	private void initView(){
		
		initMainView();
	}
	
	/**
	 * 初始化主程序界面控件
	 */
	private void initMainView(){
		int captionId = R.string.modify_passwd;
		setCaption(captionId);
		
		mOldPasswdEditText = findViewById2(R.id.old_passwd_text);
		mNewPasswdEditText = findViewById2(R.id.new_password_text);
		mNewPasswdEditTextCopy = findViewById2(R.id.copy_password_text);
		
		View button = findViewById2(R.id.modify_button);
		button.setOnClickListener(this);
	}
	
	/**
	 * Same order of checks as the login-password screen, except that the old password is always
	 * required; it returns false at the first failure after shaking the field concerned.
	 */
	private boolean validatePasswd() {

		mOldPasswd = mOldPasswdEditText.getText().toString();
		mNewPasswd = mNewPasswdEditText.getText().toString();
		
		if (TextUtils.isEmpty(mOldPasswd)) {

				shakeMessage(R.string.modify_input_old_passwd, mOldPasswdEditText);
				return false;
		}
		
		if (TextUtils.isEmpty(mNewPasswd)) {

				shakeMessage(R.string.modify_input_password, mNewPasswdEditText);
				return false;
		} else if (LoginUtil.isTooShort(mNewPasswd)) {

				shakeMessage(R.string.login_passwd_short, mNewPasswdEditText);
				return false;
		} else if (LoginUtil.isTooLong(mNewPasswd)) {

				shakeMessage(R.string.login_passwd_long, mNewPasswdEditText);
				return false;
		} 
		
		String copy = mNewPasswdEditTextCopy.getText().toString();
		// Exact string equality, so a confirmation that differs in case or is empty fails.
		if (!copy.equals(mNewPasswdEditText.getText().toString())) {

				shakeMessage(R.string.copy_password_error, mNewPasswdEditTextCopy);
				return false;
		}

		return true;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the modify button is handled; other ids fall through to default and do nothing.
		switch (v.getId()) {
		
		case R.id.modify_button:
			
			if (validatePasswd()) {
				hideInputMethod();
				new ModifyTask().execute();
			}
			break;

		default:
			break;
			
		}
	}
	
	/**
	 * Code 0 closes the screen. -3 points the user back at the old-password field. Any other code,
	 * including -102 from a failed request, gets WebService's message for that code.
	 */
	private void showResultMessage(int result) {
		
		if (result == 0) {
			showToast(R.string.modify_passwd_ok);
			finish();
		} else if (-3 == result) {

				shakeMessage(R.string.modify_invalid_old_passwd, mOldPasswdEditText);
		}else {
			
			String errorstr = WebService.getErrorString(mContext, result);
			showToast(errorstr);
		}
	}
	
	private class ModifyTask extends AsyncTask<Void, Void, Integer> {
		
		private MyWaitDialog mWaitDialog = null;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();

			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {

			// -1 remains only if the assignment below is never reached without an exception.
			int result = -1;
			
			try {
				String[] ret = WebService.modifyPasswd(mOldPasswd, mNewPasswd);
				// A missing or non-numeric first element throws, and the catch turns it into -102.
				result = Integer.parseInt(ret[0]);
				if (result == 0) {
					MyApp.saveUserInfo(MyApp.sUserInfo.mUsername, mNewPasswd, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -102;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			
			// The result is handled after the dialog is gone, and before the superclass call.
			showResultMessage(result);
			
			super.onPostExecute(result);
		}
	}
}
