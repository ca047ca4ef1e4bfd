package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.widget.Toast;

/**
 * 可以提前收起的提示
 */
public class CustomToast {

    private final Toast mToast;

    public CustomToast(Context context, String text) {
        mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    public void show() {
        mToast.show();
    }

    public void hide() {
        mToast.cancel();
    }
}
