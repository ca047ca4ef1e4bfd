/*
 * Lets a signed-in user either set a first login password or change an existing one. Which of the
 * two happens depends on whether the launching intent carries a non-empty TYPE_SET_PWD extra.
 * onCreate turns that extra into isSetPwd, which hides the old-password field, the back arrow and
 * the back key, and picks the caption and tip text. The save button runs validatePasswd, which
 * fills mOldPasswd and mNewPasswd and shakes the first bad field; only when every check passes
 * does ModifyPassWordTask send those values to WebService off the main thread. onPostExecute then
 * maps the returned code to a toast and to goToMainActivity, logoutAccount or nothing, depending
 * on isSetPwd.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.PasswordAcceptRange;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.welnenix.yangsheng.view.MyWaitDialog;

public class ModifyLoginPassWordActivity extends Base2Activity {
    private LinearLayout layoutPassword;
    /**
     * Intent extra key; any non-empty string value under it switches the screen to set-password
     * mode.
     */
    public final static String TYPE_SET_PWD = "type_set_pwd";
    private LabelBgEditView mOldPasswdEditText = null;
    private LabelBgEditView mNewPasswdEditText = null;
    private LabelBgEditView mNewPasswdEditTextCopy = null;
    private TextView mSetPasswordTipsTv;
    private Handler mShakeHandler = null;
    private Animation mShakeAnim = null;
    /**
     * Written by validatePasswd on the main thread and read later by ModifyPassWordTask on its
     * background thread, so validation must run before each task is started.
     */
    private String mOldPasswd = null;
    private String mNewPasswd = null;
    /**
     * True in set-password mode; fixed once in onCreate and consulted by layout, validation, back
     * handling and result handling.
     */
    private boolean isSetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.modify_login_password);
        String type = getIntent().getStringExtra(TYPE_SET_PWD);
        // Only presence matters: a missing extra or "" gives modify mode, and any other value
        // gives set mode.
        isSetPwd = !TextUtils.isEmpty(type);
        int title = isSetPwd ? R.string.set_login_password : R.string.modify_login_password;
        setCaption(title);
        if (isSetPwd) {
            // In set mode the back arrow is hidden and onBackPressed ignores the back key, so this
            // screen cannot be left that way.
            setBackViewVisibility(View.GONE);
        }
        initView();
    }

    @Override
    public void onBackPressed() {
        // The back key only closes the screen in modify mode; the cancel button still calls finish
        // in both modes.
        if (!isSetPwd) {
            super.onBackPressed();
        }
    }

    private void initView() {
        layoutPassword = findViewById2(R.id.layout_modify_password);
        // One left padding, read from dimens, is applied to all three fields so their inputs line
        // up.
        int paddingLeft = (int) getResources().getDimension(R.dimen.normal_edittext_pading_left);
        mOldPasswdEditText = findViewById2(R.id.edittext_old_pw);
        mOldPasswdEditText.setImageBackgroundResource(R.drawable.login_ic_password);
        mOldPasswdEditText.setEditTextPaddingLeft(paddingLeft);
        // The old-password field is not needed when setting a first password, and validatePasswd
        // skips it in that mode as well.
        mOldPasswdEditText.setVisibility(isSetPwd ? View.GONE : View.VISIBLE);
        String oldPasswdLabel = getString(R.string.input_old_pw) + "：";
        mOldPasswdEditText.setLabelText(oldPasswdLabel);
        // The input's left margin equals the label width the view reports, read after the label
        // text is set, so typed text starts after the label.
        int oldPwWidth = getLabelTextWidth(mOldPasswdEditText);
        mOldPasswdEditText.setEditTextMargin(oldPwWidth, 0, 0, 0);

        mNewPasswdEditText = findViewById2(R.id.edittext_new_pw);
        mNewPasswdEditText.setImageBackgroundResource(R.drawable.login_ic_password);
        mNewPasswdEditText.setEditTextPaddingLeft(paddingLeft);
        String newPasswdLabel = getString(R.string.input_new_pw) + "：";
        mNewPasswdEditText.setLabelText(newPasswdLabel);
        int newPwWidth = getLabelTextWidth(mNewPasswdEditText);
        mNewPasswdEditText.setEditTextMargin(newPwWidth, 0, 0, 0);
        mNewPasswdEditTextCopy = findViewById2(R.id.edittext_confirm_pw);
        mNewPasswdEditTextCopy.setImageBackgroundResource(R.drawable.login_ic_password);
        mNewPasswdEditTextCopy.setEditTextPaddingLeft(paddingLeft);
        String newPwCopyLabel = getString(R.string.confirm_new_pw) + "：";
        mNewPasswdEditTextCopy.setLabelText(newPwCopyLabel);
        int newPwCopyWidth = getLabelTextWidth(mNewPasswdEditTextCopy);
        mNewPasswdEditTextCopy.setEditTextMargin(newPwCopyWidth, 0, 0, 0);

        //设置所有密码输入框的显示格式和输入格式
        mOldPasswdEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        mOldPasswdEditText.getEditText().setInputType(16);
        mNewPasswdEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewPasswdEditText.getEditText().setInputType(16);
        mNewPasswdEditTextCopy.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewPasswdEditTextCopy.getEditText().setInputType(16);

        mOldPasswdEditText.getEditText().setKeyListener(new PasswordAcceptRange());
        mNewPasswdEditText.getEditText().setKeyListener(new PasswordAcceptRange());
        mNewPasswdEditTextCopy.getEditText().setKeyListener(new PasswordAcceptRange());

        mSetPasswordTipsTv = findViewById2(R.id.text_title_dialog);
        // The explanatory tip is shown only in set mode; in modify mode the text view is cleared.
        String tips = isSetPwd ? getString(R.string.set_login_password_tips_text) : "";
        mSetPasswordTipsTv.setText(tips);

        View button = findViewById2(R.id.save_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation also stores the passwords that the task reads, so it must succeed
                // before the keyboard is hidden and a fresh task is started for this click.
                if (validatePasswd()) {
                    hideInputMethod();
                    new ModifyPassWordTask().execute();
                }
            }
        });

        // The same local variable is reused for the cancel button, which simply closes the screen.
        button = findViewById2(R.id.cancel_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int getLabelTextWidth(LabelBgEditView editView) {
        return editView.getLabelTextWidth();
    }

    /**
     * Checks run in this order: old password present (modify mode only), new password non-empty,
     * not too short, not too long (both per LoginUtil), then confirmation equal to the new
     * password. The first failure toasts its message, shakes that field and returns false. For
     * example, in set mode with an empty old field, new "x" and confirmation "y", the old check is
     * skipped; if LoginUtil accepts the length, the check stops at the confirmation field.
     */
    private boolean validatePasswd() {
        mOldPasswd = mOldPasswdEditText.getText().toString();
        mNewPasswd = mNewPasswdEditText.getText().toString();
        if (!isSetPwd) {
            //当前不是设置密码
            if (TextUtils.isEmpty(mOldPasswd)) {
                String message = getString(R.string.modify_input_old_passwd);
                shakeMessage(message, mOldPasswdEditText);
                return false;
            }
        }

        if (TextUtils.isEmpty(mNewPasswd)) {
            String message = getString(R.string.modify_input_password);
            shakeMessage(message, mNewPasswdEditText);
            return false;
        } else if (LoginUtil.isTooShort(mNewPasswd)) {
            String message = getString(R.string.login_passwd_short);
            shakeMessage(message, mNewPasswdEditText);
            return false;
        } else if (LoginUtil.isTooLong(mNewPasswd)) {
            String message = getString(R.string.login_passwd_long);
            shakeMessage(message, mNewPasswdEditText);
            return false;
        }

        String copy = mNewPasswdEditTextCopy.getText().toString();
        // Exact, case-sensitive equality, so an empty confirmation fails against any non-empty new
        // password.
        if (!copy.equals(mNewPasswdEditText.getText().toString())) {
            String message = getString(R.string.copy_password_error);
            shakeMessage(message, mNewPasswdEditTextCopy);
            return false;
        }

        return true;
    }

    /**
     * Resolves the string resource and shows it as a short toast.
     */
    private void mToast(int id) {
        mToast(getString(id));
    }

    private void mToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void hideInputMethod() {
        // When nothing has focus there is no window token to use, so the keyboard is left as it
        // is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void shakeMessage(String message, final View view) {
        if (!TextUtils.isEmpty(message)) {
            mToast(message);
        }
        if (view != null) {
            view.requestFocus();
            if (mShakeAnim == null) {
                mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
                mShakeHandler = new Handler();
            }

            // Posting to the handler starts the shake on a later pass of the main message queue,
            // after the focus request above has been handled.
            mShakeHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(mShakeAnim);
                }
            });
        }
    }

    /**
     * Zeroes the shop cart count and broadcasts the app action with type "exitApp" in both cases;
     * only when isExitApp is true are all DatabaseMessage records deleted first.
     */
    private void logoutAccount(boolean isExitApp) {
        Intent intent = new Intent();
        intent.setAction("welnenix.yangsheng.action.broadcast");
        ShopModule.setShopCartCount(0);
        if (isExitApp) {
            DatabaseMessage.getInstance(this).deleteAll();
        }
        intent.putExtra("type", "exitApp");
        sendBroadcast(intent);
    }

    /**
     * Records that the user now has a password, reports RESULT_OK to the caller and closes the
     * screen.
     */
    private void goToMainActivity() {
        MyApp.sUserInfo.setIfHasPwd(1);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs the password request off the main thread while a non-cancelable wait dialog blocks the
     * screen.
     */
    private class ModifyPassWordTask extends AsyncTask<Void, Void, Integer> {

        private MyWaitDialog mWaitDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog belongs to this task instance; since each click starts a new task, every
            // request gets its own dialog.
            if (mWaitDialog == null) {
                mWaitDialog = new MyWaitDialog(getContext(), 0, R.string.wait_processing);
                mWaitDialog.setCancelable(false);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }
            mWaitDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays -1 only if no branch assigns a code without throwing.
            int result = -1;
            try {
                if (isSetPwd) {
                    // Set mode: on code 0 the shared MyApp.sUserInfo is refreshed from the server
                    // for the same username.
                    result = WebService.setPasswd(mNewPasswd);
                    if (result == 0) {
                        String username = MyApp.sUserInfo.mUsername;
                        WebService.getUserInfo(username, MyApp.sUserInfo);
                    }
                } else {
                    // Modify mode: the first array element is the status code; a missing element
                    // or non-numeric text throws and ends in the catch below.
                    String[] ret = WebService.modifyPasswd(mOldPasswd, mNewPasswd);
                    result = Integer.parseInt(ret[0]);
                    if (result == 0) {
                        // After a successful change, MyApp stores the new password with the
                        // current username.
                        MyApp.saveUserInfo(MyApp.sUserInfo.mUsername, mNewPasswd, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including parse failures, is reported as -102 and so reaches the
                // generic error branch of showResultMessage2.
                result = -102;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it was created and is still showing.
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            showResultMessage2(result);
        }

        /**
         * On 0 it toasts success for the mode, saves the password through ConfigUtil, then
         * finishes with RESULT_OK in set mode or sends logoutAccount(false) in modify mode,
         * keeping messages. -3 gets the invalid-old-password toast. Any other code shows
         * WebService's error text and, in set mode, also calls logoutAccount(true), which deletes
         * all messages.
         */
        private void showResultMessage2(int result) {
            if (result == 0) {
                if (isSetPwd) {
                    mToast(R.string.set_passwd_ok);
                } else {
                    mToast(R.string.modify_passwd_ok);
                }
                ConfigUtil.savePassword(ModifyLoginPassWordActivity.this, mNewPasswd);
                if (isSetPwd) {
                    goToMainActivity();
                } else {
                    logoutAccount(false);
                }
            } else if (-3 == result) {
                mToast(R.string.modify_invalid_old_passwd);
            } else {
                String errorstr = WebService.getErrorString(getContext(), result);
                mToast(errorstr);
                if (isSetPwd) {
                    logoutAccount(true);
                }
            }
        }
    }

    /**
     * Inside the inner task "this" is the task, so this gives it the enclosing activity as a
     * Context.
     */
    private Context getContext() {
        return this;
    }
}
