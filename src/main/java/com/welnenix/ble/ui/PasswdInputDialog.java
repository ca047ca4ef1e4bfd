/*
 * Dialog that shows a message and a password field, with confirm, cancel and optional neutral
 * buttons whose actions the caller supplies through chainable setters. The layout is built in
 * onCreate, which runs on first show, so a message and a neutral listener set beforehand are
 * applied then, while later setMessage calls update the view directly. Confirm checks the text
 * with JDFMeshUtils.isValidPwd. An invalid password replaces the message with an error and keeps
 * the dialog open, while a valid one calls the positive listener without dismissing, leaving the
 * caller to close it. Cancel dismisses first and then calls the negative listener.
 */
package com.welnenix.ble.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnenix.ble.utils.JDFMeshUtils;
import com.welnenix.moxa.R;

public class PasswdInputDialog extends Dialog implements View.OnClickListener {
    private TextView mMsgView;
    private EditText mPasswdInput;
    private String mMessage;

    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mNeutralListener;
    private View.OnClickListener mPositiveListener;

    public PasswdInputDialog(Context context, String message) {
        this(context, message, null);
    }

    public PasswdInputDialog(Context context, String message, View.OnClickListener positiveListener) {
        super(context, R.style.Theme_Dialog_Custom);
        mMessage = message;
        mPositiveListener = positiveListener;
    }

    /**
     * Starts with no message and no listeners; set them through the chainable setters before
     * showing.
     */
    public static PasswdInputDialog create(Context context) {
        return new PasswdInputDialog(context, null);
    }

    public PasswdInputDialog setNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    public PasswdInputDialog setNeutralListener(View.OnClickListener listener) {
        mNeutralListener = listener;
        return this;
    }

    public PasswdInputDialog setPositiveListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public PasswdInputDialog setMessage(String message) {
        mMessage = message;
        if (mMsgView != null) {
            mMsgView.setText(message);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_passwd_input);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        View root = findViewById(R.id.container);
        // The width is 85% of the screen width, for example 918 pixels on a 1080-pixel-wide
        // screen, and the height wraps the content.
        root.setLayoutParams(new FrameLayout.LayoutParams((int) (outMetrics.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        mMsgView = (TextView) findViewById(R.id.msg_view);
        mMsgView.setText(mMessage);

        mPasswdInput = (EditText) findViewById(R.id.et_input);

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Attached only when set before the dialog is first shown; without a listener the neutral
        // button gets no click handler here.
        if (mNeutralListener != null) {
            findViewById(R.id.btn_neutral).setOnClickListener(mNeutralListener);
        }
    }

    /**
     * Usable only after onCreate has run; before that the input field is null.
     */
    public String getInputPasswd() {
        return mPasswdInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String passwd = getInputPasswd();
            if (!JDFMeshUtils.isValidPwd(passwd)) {
                setMessage(getContext().getString(R.string.pswd_error));
                return;
            }
            if (mPositiveListener != null) {
                mPositiveListener.onClick(v);
            }
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
            if (mNegativeListener != null) {
                mNegativeListener.onClick(v);
            }
        }
    }
}
