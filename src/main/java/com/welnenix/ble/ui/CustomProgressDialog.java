/*
 * A themed dialog that shows a message in a custom layout. The root view's width is set to 85% of
 * the screen. setMessage only stores the text, and onCreate copies it into the view. Because
 * onCreate runs when the dialog is first created, the message must be set before the first show,
 * and calling setMessage afterwards does not change the displayed text.
 */
package com.welnenix.ble.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context) {
        super(context, R.style.Theme_Dialog_Custom);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_progress);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        View root = findViewById(R.id.root);
        // The root width is 85% of the screen width, truncated to an int. For example, 1080 pixels
        // gives 918, and the height wraps its content.
        root.setLayoutParams(new FrameLayout.LayoutParams((int)(width*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView message = (TextView)findViewById(R.id.message);
        message.setText(mMessage);
    }

    public void setMessage(String message){
        mMessage = message;
    }
}
