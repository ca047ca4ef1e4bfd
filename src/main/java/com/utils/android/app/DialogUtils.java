package com.utils.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 常用的系统对话框
 */
public class DialogUtils {

    /** 标题、内容与"确定"、"取消"两个按钮 */
    public static AlertDialog showAlert(Context context, String title, String msg,
                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                        String negativeText, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /** 只有一个按钮的提示 */
    public static AlertDialog showPrompt(Context context, String msg, String buttonText) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(buttonText, null)
                .show();
    }
}
