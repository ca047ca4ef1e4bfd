package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 普通提示对话框：标题、内容、确定与取消按钮；按钮的监听由调用者负责关闭对话框
 */
public class NormalDialog extends Dialog {
    private final TextView mTitleView;
    private final TextView mMsgView;
    private final Button mNegativeButton;
    private final Button mPositiveButton;

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(pad, pad, pad, 0);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);

        mMsgView = new TextView(context);
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMsgView.setTextColor(Color.DKGRAY);
        mMsgView.setGravity(Gravity.CENTER);
        mMsgView.setPadding(pad, pad, pad, 0);
        root.addView(mMsgView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(pad / 2, pad, pad / 2, pad / 2);
        mNegativeButton = new Button(context);
        mNegativeButton.setText("取消");
        buttons.addView(mNegativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mPositiveButton = new Button(context);
        mPositiveButton.setText("确定");
        buttons.addView(mPositiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mNegativeButton.setOnClickListener(dismiss);
        mPositiveButton.setOnClickListener(dismiss);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setMsg(String msg) {
        mMsgView.setText(msg);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getMsgView() {
        return mMsgView;
    }

    public void setPositiveText(String text) {
        mPositiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        mNegativeButton.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(listener);
    }

    /** 只显示确定按钮 */
    public void setOnlyShowPositiveButton() {
        mNegativeButton.setVisibility(View.GONE);
    }
}
