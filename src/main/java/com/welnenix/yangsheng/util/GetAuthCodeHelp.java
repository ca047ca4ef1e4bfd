/*
 * Requests a verification code for a mobile number on a background thread and hands the result to
 * a Handler created on the thread that constructs this object, normally the main thread. On status
 * "0" the Handler starts a countdown on the button: it is disabled, shows the seconds left and is
 * re-enabled after one minute. Each result also shows a toast hint and goes to the optional
 * callback. The countdown state lives in currentTime, which the runnable reads and reschedules
 * itself against; a network failure only produces the error callback and a hint.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.v2.R;

import java.net.UnknownHostException;

public class GetAuthCodeHelp {
    public static final String LOGIN = "login";
    public static final String REGIST = "regist";
    public static final String BIND = "bind";
    public static final String FORGOT = "forgot";
    public static final String CHANGE = "change";

    /**
     * Private message code for the unknown-host case; it must differ from the code 60 used for a
     * normal result.
     */
    private final int NETWORK_ERROR = 500;
    private final int GET_CODE_INTERVAL = 60;

    /**
     * Seconds left in the countdown; it equals GET_CODE_INTERVAL whenever no countdown is running,
     * which stopUpdateTime relies on.
     */
    private int currentTime = GET_CODE_INTERVAL;
    private AuthCodeCallback callback;
    private TextView authCodeBtn;
    private Context context;

    public GetAuthCodeHelp(AuthCodeCallback callback, TextView authCodeBtn) {
        this.callback = callback;
        this.authCodeBtn = authCodeBtn;
        context = authCodeBtn.getContext();
    }

    /**
     * Builds a helper with no callback, so results are only shown as toasts; the boolean argument
     * is not read.
     */
    public GetAuthCodeHelp(boolean closeVoiceView, TextView authCodeBtn) {
        this.authCodeBtn = authCodeBtn;
        context = authCodeBtn.getContext();
    }

    /**
     * The type should be one of the constants above and is passed through to the server call
     * unchanged; the answer is read later through msg.obj as a String[].
     */
    public void getAuthCode(final String type, final String mobile) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    String[] result = WebUserService.makeVerifyCode(mobile,
                            type);
                    Message msg = Message.obtain();
                    msg.obj = result;
                    // Must match "case 60" in the handler below.
                    msg.what = 60;
                    handler.sendMessage(msg);
                } catch (UnknownHostException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * Cancels a running countdown only. It does not reset currentTime or re-enable the button, so
     * the button keeps its last "Ns" text.
     */
    public void stopUpdateTime() {
        if (currentTime < GET_CODE_INTERVAL) {
            handler.removeCallbacks(updateTimeRunnable);
        }
    }

    public interface AuthCodeCallback {
        public void authCodeCallback(String[] result);

        public void networkError();
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that constructs this
     * helper, and every UI change below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 60:
                    String[] result = (String[]) msg.obj;
                    // Status "0" means the code was sent; the countdown starts at once, with delay
                    // 0.
                    if (Integer.parseInt(result[0]) == 0) {
                        handler.postDelayed(updateTimeRunnable, 0);
                    }
                    showResult(result);
                    if (callback != null) {
                        callback.authCodeCallback(result);
                    }
                    break;
                case NETWORK_ERROR:
                    if (callback != null) {
                        callback.networkError();
                    }
                    setHint(R.string.send_error_none_net);
                    break;

            }
        }
    };

    /**
     * Example trace: currentTime starts at 60, so the first run shows "59s" and each later run,
     * one second apart, shows one less down to "1s". The run after that finds currentTime == 1,
     * restores the button and resets currentTime to 60. That makes 59 visible ticks.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        public void run() {
            if (currentTime > 1) {
                currentTime--;
                authCodeBtn.setEnabled(false);
                authCodeBtn.setText(currentTime + "s");
                // Wider horizontal padding while the counter shows; it is set back to 5 dp on all
                // sides when the countdown ends.
                authCodeBtn.setPadding(dp2px(30), dp2px(5),
                        dp2px(30), dp2px(5));
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(this);
                authCodeBtn
                        .setText(context.getString(R.string.get_dynamic_code));
                authCodeBtn.setEnabled(true);
                authCodeBtn.setPadding(dp2px(5), dp2px(5),
                        dp2px(5), dp2px(5));
                currentTime = GET_CODE_INTERVAL;
            }
        }
    };

    /**
     * Maps the status in result[0] to a toast: 0 sent, -1 invalid number, -100 the server's own
     * text in result[1], anything else a generic error. A null result or a non-numeric status
     * shows nothing.
     */
    public void showResult(String[] result) {
        if (result != null) {
            try {
                if (Integer.parseInt(result[0]) == 0) {
                    setHint(R.string.send_code_ok);
                } else if (Integer.parseInt(result[0]) == -1) {
                    setHint(R.string.mobile_invalid_param);
                } else if (Integer.parseInt(result[0]) == -100) {
                    String msg = result[1];
                    if (!TextUtils.isEmpty(msg)) {
                        // When the server text contains this fixed phrase, a localized resource
                        // string replaces it. Other non-empty server text is shown as is, and
                        // empty text shows no toast.
                        if (msg.contains("短信发送失败")) {
                            setHint(R.string.dynamic_send_sms_error_cause);
                        } else {
                            setHint(msg);
                        }
                    }
                } else {
                    setHint(R.string.send_code_error);
                }
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }

        }
    }

    private void setHint(int strId) {
        setHint(context.getString(strId));
    }

    /**
     * Empty or null text is ignored. The toast uses the application context, so it does not keep
     * the view's context alive.
     */
    private void setHint(String str) {
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }
    }

    protected int dp2px(float dp) {
        return DensityUtil.dip2px(dp);
    }
}
