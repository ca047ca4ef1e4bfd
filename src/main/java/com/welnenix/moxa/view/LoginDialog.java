/*
 * Shows a login-or-register dialog that checks a username and password locally and talks to the
 * server through UserUtil. onCreate inflates the layout, wires the buttons and the username
 * watcher, sizes the window and fills in the password passed to the constructor. Register calls
 * UserUtil.register; on success it chains into doLogin, which re-reads the fields. A successful
 * login cancels the dialog, notifies WebRecipelService and then any LoginListener. Every cancel,
 * whether from the remind button or after login, runs onCancel, which cancels all UserUtil tasks.
 */
package com.welnenix.moxa.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxa.utils.UserUtil;
import com.jx.recipels.WebRecipelService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener and cancel listener, so each cancel() call in this class also
 * runs onCancel.
 */
public class LoginDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public static final int MODE_REGISTER = 0;
    public static final int MODE_LOGIN = 1;
    /**
     * Private preferences file whose "cancel_remind" counter is read by readCancelRemind and
     * incremented by appendCancelRemind.
     */
    private static final String PREFS_NAME = "pref_moxa_login";
    private int mCurrMode = MODE_REGISTER;
    private static final int MAX_CANCEL = 3;
    private Context mContext;

    private TextView mTitleView;
    private EditText mUsernameEt;
    private EditText mPswdEt;
    private Button mRemindBtn;
    private Button mLoginBtn;
    private Button mRegsiterBtn;
    private ImageButton mClearBtn;

    private LoginListener mListener;
    /**
     * Filled into the password field in onCreate. When it is empty, initViews makes the field
     * editable, gives it a hint and hides textView2.
     */
    private String mDefaultPswd = "";

    /**
     * Optional. doLogin checks it for null, so it can be set any time before the login callback
     * arrives.
     */
    public void setLoginListener(LoginListener l) {
        mListener = l;
    }

    /**
     * The cancel listener is registered here, before onCreate. The context is kept for building
     * the login failure text in doLogin.
     */
    public LoginDialog(Context ctx, String defPswd) {
        super(ctx, R.style.Theme_Dialog_Custom);
        setOnCancelListener(this);
        mDefaultPswd = defPswd;
        mContext = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot dismiss the dialog, so it closes only when code
        // calls cancel() or dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_login);
        // initViews must run after setContentView because its findViewById lookups search the
        // inflated layout.
        initViews();
        initSize();
        mUsernameEt.addTextChangedListener(new UsernameTextWatcher());

        // The username watcher is attached to the other field, so filling the password does not
        // toggle the clear button.
        mPswdEt.setText(mDefaultPswd);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on every cancel, including the one doLogin makes after a successful login, so all
        // outstanding UserUtil tasks are cancelled at that point too.
        UserUtil.cancelAll();

        LogUtils.d("JDF_D", "cancel all task.");
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.title_view);
        mUsernameEt = (EditText) findViewById(R.id.et_username);
        mPswdEt = (EditText) findViewById(R.id.et_password);
        mRemindBtn = (Button) findViewById(R.id.btn_remind);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mRegsiterBtn = (Button) findViewById(R.id.btn_register);
        mClearBtn = (ImageButton) findViewById(R.id.btn_clear_user);

        // setCompoundDrawables draws each drawable at its own bounds, so both icons are given an
        // explicit square of et_icon_size pixels before they are attached.
        int iconSize = getContext().getResources()
                .getDimensionPixelSize(R.dimen.et_icon_size);
        Drawable userDrawable = getContext().getResources()
                .getDrawable(R.drawable.moxa_login_ic_user);
        userDrawable.setBounds(0, 0, iconSize, iconSize);
        mUsernameEt.setCompoundDrawables(userDrawable, null, null, null);

        Drawable passDrawable = getContext().getResources()
                .getDrawable(R.drawable.moxa_login_ic_password);
        passDrawable.setBounds(0, 0, iconSize, iconSize);
        mPswdEt.setCompoundDrawables(passDrawable, null, null, null);

        // With no default password, the field becomes editable with a hint and the textView2 label
        // is hidden. With one, those views keep the state the layout gives them.
        if(TextUtils.isEmpty(mDefaultPswd)) {
            mPswdEt.setEnabled(true);
            mPswdEt.setHint(R.string.hint_input_pswd);
            findViewById(R.id.textView2).setVisibility(View.GONE);
        }

        mClearBtn.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegsiterBtn.setOnClickListener(this);
    }

    private void initSize() {
        WindowManager wm = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Width is 85% of the shorter screen side, so it fits either orientation. For example,
        // 1080x1920 gives (int)(1080 * 0.85) = 918 pixels. The height is left as the layout
        // defines it.
        int size = Math.min(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (size * 0.85);
        getWindow().setAttributes(lp);
    }

    /**
     * Returns 0 when the counter has never been written.
     */
    private int readCancelRemind() {
        SharedPreferences sp = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt("cancel_remind", 0);
    }

    private void appendCancelRemind() {
        SharedPreferences sp = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int cnt = sp.getInt("cancel_remind", 0);
        // Read, add one, write back. commit() stores the new count synchronously, before onClick
        // goes on to cancel().
        sp.edit().putInt("cancel_remind", cnt + 1).commit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Remind records a count and cancels. Login opens another screen.
        // Register runs the register-then-login chain. Clear empties the username, which hides the
        // clear button through the watcher.
        int id = v.getId();
        if (id == R.id.btn_remind) {
            appendCancelRemind();
            cancel();
        } else if (id == R.id.btn_login) {
            loginUser();
        } else if (id == R.id.btn_register) {
            registerUser();
        } else if (id == R.id.btn_clear_user) {
            mUsernameEt.setText("");
        }
    }

    /**
     * The username is checked first, so when both inputs are bad only the username toast appears.
     * Each false return shows exactly one toast.
     */
    private boolean checkInput(String username, String pswd) {
        if (!isValidUsername(username)) {
            Toast.makeText(getContext(), R.string.invalid_username, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isPassword(pswd)) {
            Toast.makeText(getContext(), R.string.wrong_pwd, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void registerUser() {
        String username = mUsernameEt.getText().toString();
        String pswd = mPswdEt.getText().toString();
        if (!checkInput(username, pswd)) {
            return;
        }

        // Only the value sent is lowercased; the field keeps what was typed. doLogin lowercases it
        // the same way, so both requests use the same name.
        UserUtil.register(username.toLowerCase(), pswd, new UserUtil.RequestListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(int code, String msg) {
                // Code 0 shows the success toast and logs in right away. Codes -4, -7 and -11
                // share one message. Any other code fills the placeholder in msg_register_fail.
                if (code == 0) {
                    Toast.makeText(getContext(), R.string.msg_register_ok, Toast.LENGTH_SHORT).show();
                    doLogin();
                } else if(code == -4 || code == -7 || code == -11) {
                    Toast.makeText(getContext(), R.string.msg_already_register, Toast.LENGTH_SHORT).show();
                } else {
                    String val = getContext().getString(R.string.msg_register_fail, code);
                    Toast.makeText(getContext(), val, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads and validates the fields again instead of taking values from registerUser, so it uses
     * whatever they hold when the register callback runs.
     */
    private void doLogin() {
        String username = mUsernameEt.getText().toString();
        String pswd = mPswdEt.getText().toString();
        if (!checkInput(username, pswd)) {
            return;
        }

        UserUtil.login(username.toLowerCase(), pswd, new UserUtil.RequestListener() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(int code, String msg) {
                if (code == 0) {
                    // cancel() runs first, triggering onCancel and UserUtil.cancelAll, before the
                    // service and the listener are told about the login.
                    cancel();
                    WebRecipelService.onLoginOk();
                    if (mListener != null) {
                        mListener.onLoginSuccess();
                    }
                } else {
                    // The code is appended to the plain login_failed text. For example, code 3
                    // shows that text followed by "3".
                    String val = mContext.getString(R.string.login_failed) + code;
                    Toast.makeText(getContext(), val, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does not go through UserUtil. It starts whatever activity handles this custom action and
     * leaves the dialog open.
     */
    private void loginUser() {
        getContext().startActivity(new Intent("com.welnenix.intent.action.LOGIN"));
    }

    private class UsernameTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the username is non-empty. INVISIBLE keeps
            // its space in the layout.
            if(TextUtils.isEmpty(s.toString())) {
                mClearBtn.setVisibility(View.INVISIBLE);
            } else {
                mClearBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String strPatter = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPatter);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    private boolean isPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Exactly eleven digits with a leading 1. For example, 13800000000 matches and the
        // ten-digit 1380000000 does not.
        String strPatter = "^1\\d{10}$";
        Pattern p = Pattern.compile(strPatter);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    private boolean isValidUsername(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Phone numbers are tested first, so an all-digit phone passes even though the name
        // pattern below needs a leading letter.
        if (isPhone(text)) {
            return true;
        }
        // A letter followed by 2 to 29 letters, digits, dots, hyphens or @, for 3 to 30 characters
        // in total. For example, "ab" fails and "abc" passes.
        String strPatter = "^[a-zA-Z][a-zA-Z0-9\\.\\-@]{2,29}$";
        Pattern p = Pattern.compile(strPatter);
        Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * Only emptiness is rejected. Any length or character set is accepted.
     */
    private boolean isPassword(String password) {
        return !TextUtils.isEmpty(password);
    }

    /**
     * Called after a successful login, once the dialog has been cancelled and WebRecipelService
     * notified.
     */
    public interface LoginListener {
        void onLoginSuccess();
    }
}
