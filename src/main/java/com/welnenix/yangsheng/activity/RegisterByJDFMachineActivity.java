/*
 * Registers a new account against a nearby device serial found by a scan, plus a password the user
 * picks or generates. The scanner's callbacks fill a drop list of serials, and the lifecycle
 * methods stop, restart and release it. The commit button checks the serial and password, then
 * starts an AsyncRegister. Its result callback saves the user, returns the username and password
 * to the caller, and closes the screen.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.AsyncRegister;
import com.welnenix.yangsheng.util.LoginUtil;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelDropListView;
import com.utils.PubFunc;

@Deprecated
public class RegisterByJDFMachineActivity extends Base2Activity
        implements View.OnClickListener, OScanJDFMachineSerial.scanJDFListener {

    /**
     * Its edit text is disabled, so the serial can only come from the scan's drop list, not from
     * typing.
     */
    private LabelDropListView mMachineSerial = null;// 灸灯侠序列号
    private EditText mSetPassWord = null;// 输入密码
    private CheckBox mShowPassWord = null;// 显示或隐藏密码

    /**
     * Set only from the username the register callback returns.
     */
    private String mUsername = null;
    /**
     * Serial and password are captured by validatePasswd just before registering and reused by the
     * success callback.
     */
    private String mSerial = null;
    private String mPassword = null;

    /**
     * Separates the first resume, which only builds the scanner, from later resumes, which restart
     * it.
     */
    private boolean mIsFirstin = true;
    private ProgressBar mScanProgress = null;

    private OScanJDFMachineSerial mScanJDF = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_register_by_jdf_machine);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the scanner here rather than in onCreate means it exists only once the activity
        // has first resumed; the null checks in the other lifecycle methods cover the time before
        // that.
        if (mIsFirstin) {
            mIsFirstin = false;
            mScanJDF = new OScanJDFMachineSerial(mContext,
                    this);
        } else {
            if (mScanJDF != null) {
                mScanJDF.start();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning is stopped in both onPause and onStop, and each later onResume starts it again.
        if (mScanJDF != null)
            mScanJDF.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mScanJDF != null)
            mScanJDF.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is released only here, as the activity ends.
        if (mScanJDF != null)
            mScanJDF.release();
    }

    // 注册结果回调
    AsyncRegister.RegisterResultCallBack regCallBack = new AsyncRegister.RegisterResultCallBack() {

        @Override
        public void notifyUIThread(int result, final String username) {// result:0成功，其他为错误码
            // Any non-zero result is an error code, turned into a message by
            // WebService.getErrorString.
            if (result == 0) {
                // Scanning stops before the screen closes, because registration has succeeded.
                mScanJDF.stop();
                mUsername = username;
                UserItem userItem = new UserItem();

                userItem.mUsername = mUsername;
                userItem.mPasswd = mPassword;
                userItem.setMachineID(mSerial);

                MyApp.saveUserInfo(mUsername, mPassword, userItem);
                String msg = mContext.getString(R.string.register_ok) + mUsername;
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                Intent it = new Intent();
                it.putExtra("username", mUsername);
                it.putExtra("passwd", mPassword);
                // The caller receives the new username and the password through the result intent.
                setResult(RESULT_OK, it);
                finish();

            } else {
                showToast(WebService.getErrorString(mContext, result));
            }

        }
    };

    private void initView() {
        setCaption(R.string.register_user);
        mMachineSerial = (LabelDropListView) findViewById2(R.id.edittext_machine_serial);
        // Disabling the box stops typing, so the shown text always comes from findDevice or
        // scanStart.
        mMachineSerial.getEditText().setEnabled(false);
        mSetPassWord = (EditText) findViewById2(R.id.edittext_set_password);

        mShowPassWord = (CheckBox) findViewById2(R.id.show_password_cb);

        mSetPassWord.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        mShowPassWord
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton button,
                                                 boolean isChecked) {
                        if (isChecked) {
                            mSetPassWord
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            mSetPassWord
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                        // Redraws the field so the new transformation shows at once.
                        mSetPassWord.postInvalidate();
                    }
                });

        findViewById2(R.id.howto_get_button).setOnClickListener(this);
        findViewById2(R.id.alloc_randompassword_button).setOnClickListener(this);
        findViewById2(R.id.register_commit_button).setOnClickListener(this);
        mScanProgress = (ProgressBar) findViewById2(R.id.scan_progress);

    }

    /**
     * 判定密码的条件
     * @return validate
     */
    private boolean validatePasswd() {
        mSerial = mMachineSerial.getText().toString();
        mPassword = mSetPassWord.getText().toString();
        // While a scan runs the box shows the scanning text, which is never in the drop list, so
        // this check rejects it and repeats that text as a toast.
        if (TextUtils.isEmpty(mSerial) || !mMachineSerial.getDropList().contains(mSerial)) {
            showToast(getString(R.string.scanning_jdf_machine));
            return false;
        }
        if (TextUtils.isEmpty(mPassword)) {
            shakeMessage(R.string.login_input_password, mSetPassWord);
            return false;
        }
        if (LoginUtil.isTooShort(mPassword)) {
            shakeMessage(R.string.login_passwd_short, mSetPassWord);
            return false;
        }
        if (LoginUtil.isTooLong(mPassword)) {
            shakeMessage(R.string.login_passwd_long, mSetPassWord);
            return false;
        }

        return true;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.howto_get_button) {
            // Request code 0; this activity does not override onActivityResult, so it does not
            // read that result here.
            RegisterActivity.setCaller(mActivity);
            mActivity.startActivityForResult(new Intent(mActivity,
                            HowGetJDFSerialActivity.class),
                    0);

        } else if (id == R.id.alloc_randompassword_button) {
            String ranPwd = PubFunc.makeRandomPasswd();
            // An empty generated password leaves the field unchanged.
            if (!TextUtils.isEmpty(ranPwd)) {
                mSetPassWord.setText(ranPwd);
            }

        } else if (id == R.id.register_commit_button) {
            if (validatePasswd()) {
                hideInputMethod();
                new AsyncRegister(mContext, mSerial, mPassword, regCallBack);

            }

        }

    }

    @Override
    public void findDevice(String info) {
        // A duplicate report of the same serial is ignored. Only the first device found fills the
        // box, so a later find does not replace what is shown.
        if (!mMachineSerial.getDropList().contains(info)) {
            mMachineSerial.dropListAdd(info);
            if (mMachineSerial.getDropList().size() == 1)
                mMachineSerial.getEditText().setText(info);
        }

    }

    @Override
    public void scanOver() {
        // If the scan found nothing, it starts again at once, so scanning repeats until at least
        // one device appears.
        if (mMachineSerial.getDropList().size() == 0) {
            mScanJDF.start();
        } else {
            mScanProgress.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void scanStart() {
        // Clears the list, shows the progress bar and puts placeholder text in the box; the work
        // is posted to the UI thread because it changes views.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mMachineSerial.clearList();
                mScanProgress.setVisibility(View.VISIBLE);
                mMachineSerial.getEditText().setText(
                        getResources().getString(R.string.scanning_jdf_machine));

            }
        });

    }

    @Override
    public void noBlueTooth() {
        Toast.makeText(this,
                getResources().getString(R.string.no_bluetooth_func), Toast.LENGTH_SHORT).show();

    }

}
