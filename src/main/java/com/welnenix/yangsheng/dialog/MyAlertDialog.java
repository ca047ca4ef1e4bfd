/*
 * Builds an alert dialog entirely in code: a bold title, a message, an optional input field, an
 * optional custom-view slot, and a row of negative and positive buttons sharing the width. The
 * constructor creates all views hidden. The setters fill them and record which parts were used,
 * and show() turns those records into visibility before showing the wrapped Dialog. Setters return
 * this so they chain. If neither button was set, show() adds a default positive button that only
 * dismisses.
 */
package com.welnenix.yangsheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、可选的输入框或自定义视图，以及确定/取消按钮
 * 用法：new MyAlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class MyAlertDialog {
    /**
     * Labels used when a button setter gets null or empty text.
     */
    private static final String DEFAULT_POSITIVE = "确定";
    private static final String DEFAULT_NEGATIVE = "取消";

    protected Context context;
    protected Dialog dialog;
    protected TextView txt_title;
    protected TextView txt_msg;
    protected EditText edittxt;
    protected FrameLayout layout_view;
    protected Button btn_pos;
    protected Button btn_neg;
    /**
     * Set by the setters and read only in setLayout, which applies them as visibility at show
     * time.
     */
    protected boolean showTitle = false;
    protected boolean showMsg = false;
    protected boolean showPosBtn = false;
    protected boolean showNegBtn = false;

    public MyAlertDialog(Context context) {
        this.context = context;
        build();
    }

    /** 视图在构造时已建好，保留此方法供链式调用 */
    public MyAlertDialog builder() {
        return this;
    }

    private void build() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Keeps the dialog at least 280dp wide, whatever the length of its text.
        root.setMinimumWidth(dp(280));

        txt_title = new TextView(context);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_title.setTypeface(Typeface.DEFAULT_BOLD);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setPadding(pad, pad, pad, 0);
        // Title and message start hidden; setLayout shows each only if its setter was called.
        txt_title.setVisibility(View.GONE);
        root.addView(txt_title);

        txt_msg = new TextView(context);
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txt_msg.setTextColor(Color.DKGRAY);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setPadding(pad, pad, pad, 0);
        txt_msg.setVisibility(View.GONE);
        root.addView(txt_msg);

        // The input field and the custom view are made visible directly by their setters rather
        // than through setLayout, so once shown they stay shown.
        edittxt = new EditText(context);
        edittxt.setVisibility(View.GONE);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(pad, pad / 2, pad, 0);
        root.addView(edittxt, editParams);

        layout_view = new FrameLayout(context);
        layout_view.setVisibility(View.GONE);
        root.addView(layout_view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(pad / 2, pad, pad / 2, pad / 2);
        btn_neg = new Button(context);
        btn_neg.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row equally when both buttons are visible, and a
        // lone visible button fills it.
        buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btn_pos = new Button(context);
        btn_pos.setVisibility(View.GONE);
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        // Removes the system title bar, since the title is this class's own TextView; Android
        // requires this call before setContentView.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the white root layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates to int; 16dp at density 1.5 gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public MyAlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public MyAlertDialog setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public MyAlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    /** 显示输入框，hint 为提示文字 */
    public MyAlertDialog setEditText(String hint) {
        edittxt.setVisibility(View.VISIBLE);
        edittxt.setHint(hint);
        return this;
    }

    public EditText getEdittxt() {
        return edittxt;
    }

    /** 输入框里的内容 */
    public String getResult() {
        // Trimmed, so input of only spaces gives an empty string; it can be read even if the input
        // field was never shown.
        return edittxt.getText().toString().trim();
    }

    public MyAlertDialog setView(View view) {
        // Any custom view set earlier is replaced.
        layout_view.removeAllViews();
        layout_view.addView(view);
        layout_view.setVisibility(View.VISIBLE);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /** 确定按钮：先执行 listener 再关闭对话框 */
    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(TextUtils.isEmpty(text) ? DEFAULT_POSITIVE : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs first, and the dialog is then dismissed whether or not a
                    // listener was given.
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public MyAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textId), listener);
    }

    /** 确定按钮：只执行 listener，由调用者决定何时关闭 */
    public MyAlertDialog setPositiveButton2(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(TextUtils.isEmpty(text) ? DEFAULT_POSITIVE : text);
        // Unlike setPositiveButton, nothing here dismisses the dialog, so the listener can leave
        // it open, for instance after checking getResult(). The caller closes it with dismiss(). A
        // null listener leaves the button inert.
        btn_pos.setOnClickListener(listener);
        return this;
    }

    /** 取消按钮：先执行 listener 再关闭对话框 */
    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(TextUtils.isEmpty(text) ? DEFAULT_NEGATIVE : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public MyAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textId), listener);
    }

    private void setLayout() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        if (!showPosBtn && !showNegBtn) {
            // With no button set, a default positive button is added that only dismisses, so the
            // shown dialog has at least one button.
            setPositiveButton(DEFAULT_POSITIVE, null);
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // setLayout must run before the dialog shows so the recorded flags take effect; each call
        // to show applies them again.
        setLayout();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
