/*
 * Dialog built in code: a message line above a right-aligned row holding a cancel button and a
 * confirm button. Cancel only dismisses. The confirm button's text and click action come from
 * setSure and setListener, and until a listener is set, clicking it does nothing. Callers set the
 * text with setMsg before showing.
 */
package com.welnenix.yangsheng.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 绑定手机号时该号码已被其他账号使用的提示：说明文字，"取消"和确认按钮（确认的动作由调用者设置）
 */
public class BindPhoneCheckDialog extends Dialog {

	private final TextView mMsgView;
	private final Button mSureBtn;

	public BindPhoneCheckDialog(Context context) {
		super(context);
		// 16dp in pixels (32 at density 2), used for the outer padding and for the gap under the
		// message.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		mMsgView = new TextView(context);
		mMsgView.setTextColor(Color.DKGRAY);
		mMsgView.setTextSize(16);
		mMsgView.setPadding(0, 0, 0, pad);
		root.addView(mMsgView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(cancel);
		mSureBtn = new Button(context);
		mSureBtn.setText(android.R.string.ok);
		buttons.addView(mSureBtn);
		root.addView(buttons);
		setContentView(root);
	}

	public void setMsg(String msg) {
		mMsgView.setText(msg);
	}

	public void setSure(String text) {
		mSureBtn.setText(text);
	}

	public void setListener(View.OnClickListener listener) {
		// This listener does not dismiss the dialog; the caller has to do that.
		mSureBtn.setOnClickListener(listener);
	}
}
