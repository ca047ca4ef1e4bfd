/*
 * Shows short toasts from text or a string resource; the resource-only variant uses the
 * application context from MyApp.getContext().
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showMessage(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs no caller context, so it works where no Activity is at hand.
     */
    public static void showMessage(int resId) {
        showMessage(MyApp.getContext(), resId);
    }
}
