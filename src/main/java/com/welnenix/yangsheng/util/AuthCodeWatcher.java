/*
 * TextWatcher that marks the verify-code button activated whenever the phone field holds non-blank
 * text.
 */
package com.welnenix.yangsheng.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 监听手机号输入：有输入时把"获取验证码"按钮显示为可用状态（activated），没有输入时还原。
 * 只改变显示状态，空号码等错误仍由点击后的检查提示
 */
public class AuthCodeWatcher implements TextWatcher {

    private final TextView authCodeBtn;

    public AuthCodeWatcher(TextView authCodeBtn) {
        this.authCodeBtn = authCodeBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only whitespace counts as empty: "  " trims to "" and deactivates the button.
        authCodeBtn.setActivated(s.toString().trim().length() > 0);
    }
}
