/*
 * Lets the signed-in user change the mobile number bound to the account. It shows the current
 * number masked, takes a new number with an optional country code picked from a country list,
 * requests a verification code for it, and submits the number and code to the server. The picked
 * code is kept in currentCountryCode and put in front of the typed digits on every click to form
 * phone. Code requests are gated by canGetCode, which is cleared when a request starts and set
 * again by the callback. A background task calls WebService.modifyPhone and then
 * WebService.getUserInfo; on error code 0 the new number is saved and the screen closes.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.AuthCodeWatcher;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.GetAuthCodeHelp;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;
import com.utils.PubFunc;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
public class UnbindPhoneAcitvity extends Base2Activity implements View.OnClickListener{
    private final int IS_FINISH = 88;
    private long mLastClickTime = 0;
    /**
     * Passed to startActivityForResult for the country picker and matched again in
     * onActivityResult.
     */
    private final int REQUEST_COUNTRY_CODE = 300; // 国家选择器
    /**
     * Empty means the default country. Any other pick is stored with "+" replaced by "00", so
     * "+852" becomes "00852", and is prepended to the typed number.
     */
    private String currentCountryCode = ""; // 当前选中的国家
    private String defaultCountryCode = "+86"; // 默认国家
    /**
     * Set false while a verification-code request is outstanding so repeated taps send only one
     * request.
     */
    private boolean canGetCode = true;

    /**
     * Keys of the map built by putUserInfo and read back in submitTask.doInBackground.
     */
    private final String KEYCODE = "keyCode"; // 动态密码
    private final String PHONE = "phone"; // 手机号
    private final String PWD_OR_OPENID = "pwd_or_openid";  //已绑定的手机原登录密码或openid
    private TextView infoTextView;
    private TextView oldPhone; // 已绑定的手机号
    private TextView getSecurityCode; // 获取验证码按钮
    private LabelBgEditView inputMobile; // 输入手机号
    private EditText securityCode; // 输入验证码
    private Button submit; // 修改按钮
    private String openId;
    /**
     * Holds the MyApp.sUserInfo object read when the activity is constructed, so setMobile in
     * showResult changes that same shared object.
     */
    private UserItem userinfo = MyApp.sUserInfo;
    private String password;
    /**
     * Rebuilt on every click as currentCountryCode plus the trimmed input, and stored as the
     * account mobile on success.
     */
    private String phone; // 验证的新手机号
    private String keyCode; // 验证码

    private GetAuthCodeHelp help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_unbind_phone);
        openId = userinfo.getOpenId();
        initUI();
        // Runs after initUI because it writes into oldPhone, which initUI looks up.
        loadData();
    }

    /**
     * 显示已绑定的手机号
     */
    private void loadData() {
        String mobile = userinfo.getMobile();
        // Only 11-character numbers are masked: the first three characters, "****", then
        // everything from index 7, so "13812345678" shows as "138****5678". Otherwise
        // MyApp.sBindPhone is tried the same way, and failing that the raw value is shown,
        // possibly empty.
        if(!TextUtils.isEmpty(mobile) && mobile.length() == 11){
            String low = mobile.substring(0,3);
            String top = mobile.substring(7);
            oldPhone.setText(low+"****"+top);
        } else if (!TextUtils.isEmpty(MyApp.sBindPhone) && MyApp.sBindPhone.length() == 11){
            String low = MyApp.sBindPhone.substring(0,3);
            String top = MyApp.sBindPhone.substring(7);
            oldPhone.setText(low+"****"+top);
        } else{
            oldPhone.setText(mobile);
        }
    }

    /**
     * 验证手机号
     *
     * @return
     */
    private boolean verifyPhone() {
        String number = inputMobile.getText().toString().trim();
        // The network check comes first, so an offline device gets the no-network toast whatever
        // was typed.
        if (!MyApp.isNetworkConnected()) {
            showToast(R.string.send_error_none_net);
            return false;
        }
        if (TextUtils.isEmpty(number)) {
            shakeMessage(null, inputMobile);
            setHint(R.string.login_input_account_by_dynamic_hint);
            return false;
        } else if(TextUtils.equals("", currentCountryCode) && !PubFunc.isNormalMobileNO(number)){
            shakeMessage(null, inputMobile);
            setHint(R.string.phone_error);
            return false;
        } else if(!TextUtils.equals("", currentCountryCode) && number.startsWith("0")){
            shakeMessage(null, inputMobile);
            setHint(R.string.phone_error);
            return false;
        }
        return true;
    }



    /**
     * 验证验证码
     *
     * @return
     */
    private boolean verifyAuthCode() {
        String securityString = securityCode.getText().toString().trim();
        if (TextUtils.isEmpty(securityString)) {
            shakeMessage(null, securityCode);
            setHint(R.string.vcode_empty);
            return false;
        }
        return true;
    }

    /**
     * 获取控件
     */
    private void initUI() {
        setCaption(R.string.change_bind_phone);
        oldPhone = (TextView) findViewById2(R.id.text_oldphone_unbind);
        getSecurityCode = (TextView) findViewById2(R.id.btn_getcode_unbind);
        getSecurityCode.setOnClickListener(this);
        inputMobile = (LabelBgEditView) findViewById2(R.id.edtext_mobile_number_unbind_mobile);
        inputMobile.setLabelText(defaultCountryCode);
        inputMobile.getEditText().setPadding(dp2px(60), 0, 0, 0);
        inputMobile.getEditText().setHint(getString(R.string.login_input_account_by_dynamic_hint));
        inputMobile.setLabelTextDrawableRight(R.drawable.pulldown);
        // Tapping the country-code label opens the country picker.
        inputMobile.setLabelTextClickListener(getAuthCodeListener);
        inputMobile.getEditText().addTextChangedListener(new AuthCodeWatcher(getSecurityCode));
        infoTextView = (TextView) findViewById2(R.id.text_show_info_unbind);

        securityCode = (EditText) findViewById2(R.id.edit_getcode_unbind);
        submit = (Button) findViewById2(R.id.btn_commit_unbind);
        submit.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker keeps the previous country.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COUNTRY_CODE:
                    String code = data.getStringExtra("code");
                    if (!TextUtils.isEmpty(code)) {
                        inputMobile.setLabelText(code);
                        // Picking +86 again resets currentCountryCode to "", which brings back the
                        // mainland format check. Any other code, such as "+1", becomes "001".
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

    @Override
    public void onClick(View v) {
        // Every click first hides the info text and rebuilds phone, so both buttons use the
        // current input and country.
        setInfoTextViewInvisible();
        String phoneStr = inputMobile.getText().toString().trim();
        phone = currentCountryCode + phoneStr;
        int id = v.getId();
        if (id == R.id.btn_getcode_unbind) { // 获取验证码
            //判断手机号是否为空
            if (verifyPhone() && canGetCode) {
                // A new helper is created for each request. Only the most recent one is kept in
                // help for onDestroy.
                help = new GetAuthCodeHelp(callback, getSecurityCode);
                help.getAuthCode("change",phone);
                canGetCode = false;
            }
        } else if (id == R.id.btn_commit_unbind) { // 提交
            // Submitting checks the number again, network included, and requires a non-empty code.
            // It does not check that a code was requested.
            if(verifyPhone() && verifyAuthCode()){
                keyCode = securityCode.getText().toString().trim();
                Map<String, String> userParams = putUserInfo();
                submitTask task = new submitTask();
                task.execute(userParams);
            }
        }

    }
    /**
     * Reads keyCode and phone, so they must be set first; onClick assigns both before calling it.
     */
    public Map<String, String> putUserInfo() {
        Map<String, String> modify = new HashMap<String, String>();
        modify.put(KEYCODE, keyCode);
        modify.put(PHONE, phone);
        return modify;
    }
    /**
     * 隐藏InfoTextView
     */
    private void setInfoTextViewInvisible(){
        infoTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示提示信息
     *
     * @param msgId 信息ID
     */
    private void setHint(int msgId) {
        setHint(getString(msgId));
    }

    /**
     * 显示提示信息
     *
     * @param hint 信息
     */
    private void setHint(String hint) {
        // Empty hints are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(hint)) {
            Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener getAuthCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(UnbindPhoneAcitvity.this, CountryListActivity.class);
            startActivityForResult(i, REQUEST_COUNTRY_CODE);
        }
    };

    /**
     * 验证手机号返回结果后执行的回调
     */
    private GetAuthCodeHelp.AuthCodeCallback callback = new GetAuthCodeHelp.AuthCodeCallback() {

        @Override
        public void authCodeCallback(String[] result) {
            // Re-enables the get-code button whatever the result.
            canGetCode = true;
        }

        @Override
        public void networkError() {
            // A failed request also re-enables requesting.
            canGetCode = true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // help stays null until a code has been requested at least once.
        if (null != help) {
            help.stopUpdateTime();
        }
    }

    /**
     * Returns the raw server response, or null when the host cannot be resolved.
     */
    public class submitTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected String doInBackground(Map<String, String>... params) {
            Map<String, String> map = params[0];
            String key = map.get(KEYCODE);
            String phone = map.get(PHONE);
            String username = userinfo.mUsername;
            String result = null;
            try {
                // getUserInfo runs only after modifyPhone returns, whatever the outcome. If
                // getUserInfo throws, result still holds the modifyPhone response.
                result = WebService.modifyPhone(phone,key);
                WebService.getUserInfo(username, userinfo);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result !=null){
                try {
                    // The response must be JSON with an "error" field parsed as an integer and an
                    // optional "msg". On a JSONException nothing is shown to the user.
                    JSONObject joRsp = new JSONObject(result);
                    String errorCode = joRsp.getString("error");
                    showResult(joRsp.optString("msg"), Integer.valueOf(errorCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null result, meaning the network call failed, shows the generic modify-failed
                // hint.
                setHint(R.string.modify_error);
            }
        }
        private void showResult(String msg, int errorCode){
            // 0 means success and -3 means a wrong password. Any other code shows the server's
            // msg, or the generic failure text if msg is empty.
            switch(errorCode){
                case 0:
                    showToast(R.string.modify_succeed);
                    // The stored mobile includes any country prefix, for example "00852" plus the
                    // digits. It is written to config before the activity finishes.
                    userinfo.setMobile(phone);
                    ConfigUtil.saveLoginUserInfo(getApplicationContext(), userinfo);
                    finish();
                    break;
                case -3:
                    setHint(R.string.fail_by_password_error);
                    break;
                default:
                    if(!TextUtils.isEmpty(msg)){
                        setHint(msg);
                    } else {
                        setHint(R.string.modify_error);
                    }
                    break;
            }
        }

    }
}
