package com.utils.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在任意线程显示Toast
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToastInMainLooper(final Context context, final int resId) {
        showToastInMainLooper(context, context.getString(resId));
    }

    public static void showToastInMainLooper(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /** 长时间显示 */
    public static void toastL(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
