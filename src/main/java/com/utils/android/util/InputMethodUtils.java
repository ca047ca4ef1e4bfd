package com.utils.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * 软键盘
 */
public class InputMethodUtils {

    /** 收起Fragment界面上的软键盘 */
    public static void hideSoftInput(Fragment fragment) {
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
