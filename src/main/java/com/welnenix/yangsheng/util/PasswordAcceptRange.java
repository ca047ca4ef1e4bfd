/*
 * Key listener that limits the password field to ASCII letters, digits and the listed symbols,
 * with masked display.
 */
package com.welnenix.yangsheng.util;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * 密码输入框只接受字母、数字和常用符号，并按密码方式显示
 */
public class PasswordAcceptRange extends NumberKeyListener {

    /**
     * Any other character, including spaces and non-ASCII text, is filtered out on input.
     */
    private static final char[] ACCEPTED =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*()_+-=.,?~".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        // The password variation makes the field mask its characters.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
