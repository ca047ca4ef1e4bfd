/*
 * Builds a plain Dialog whose content is a white vertical LinearLayout. The dialog is shown in the
 * constructor, and each later setPositive1Button or setLine call appends a row, so rows appear in
 * call order.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 长按菜单: 创建即显示, 一行一个按钮 (setPositive1Button), 按钮之间用 setLine 加分隔线
 */
public class MyAlertDialog {
    private final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mContainer;

    public MyAlertDialog(Context context) {
        mContext = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        mDialog = new Dialog(context);
        // Touching outside closes the dialog without running any button listener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(mContainer);
        mDialog.show();
    }

    public void setPositive1Button(int textId, final View.OnClickListener listener) {
        TextView button = new TextView(mContext);
        button.setText(textId);
        button.setTextSize(16);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        // 14 dp scaled by density; horizontal padding is three times that, 42 dp on each side.
        int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(pad * 3, pad, pad * 3, pad);
        // The listener does not close the dialog; callers call dismiss themselves.
        button.setOnClickListener(listener);
        mContainer.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLine() {
        View line = new View(mContext);
        line.setBackgroundColor(Color.LTGRAY);
        // A 1 px light gray divider across the full width.
        mContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
