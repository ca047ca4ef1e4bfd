/*
 * Small UI helpers: short toasts, an indeterminate progress dialog that callers create or show and
 * later close with dismissDialog, a visibility setter that skips unchanged views, and a jump back
 * to MallActivity that finishes the current activity.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welnenix.yangsheng.activity.MallActivity;

/**
 * 界面小工具：提示、进度对话框、控件显隐
 */
public class UiUtils {

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** 创建（不显示）一个带提示文字的进度对话框 */
    public static Dialog createProgressDialog(Context context, int msgId) {
        // Indeterminate, so it shows a spinner with no percentage; msgId must be a string
        // resource.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(msgId));
        dialog.setIndeterminate(true);
        return dialog;
    }

    public static Dialog showProgressDialog(Context context, int msgId) {
        return showProgressDialog(context, msgId, null);
    }

    /** 显示进度对话框，取消时回调 cancelListener（为空则不可取消） */
    public static Dialog showProgressDialog(Context context, int msgId,
                                            DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = createProgressDialog(context, msgId);
        // The back key and touch cancel work only when a listener is given; with null the dialog
        // stays until dismissDialog.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // dismiss can throw IllegalArgumentException when the owning window is already gone;
            // that case is swallowed.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所属窗口已关闭
            }
        }
    }

    public static void toggleVisibility(View view, int visibility) {
        // Null views are ignored, and an unchanged visibility is not set again.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** 回到商城首页 */
    public static void jumpToShopIndex(Activity activity) {
        Intent intent = new Intent(activity, MallActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MallActivity already in the task and closes the
        // activities above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // The calling activity is also finished so it does not stay behind the mall page.
        activity.finish();
    }
}
