/*
 * Builds and at once shows a centred confirmation dialog with a title, a message and two buttons,
 * doing all of it in the constructor. Although it extends PopupWindow, the content goes into a
 * Dialog it owns. Each button dismisses the dialog and then calls its optional listener. A
 * released back key follows the same path as the negative button. setPositive and setNegative only
 * relabel buttons on a dialog that is already visible.
 */
package com.welnenix.yangsheng.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

/**
 *
 * 提示框
 */
public class MessageBox extends PopupWindow {

	private Activity mCtx;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMsg;
	private Button mPositive;
	private Button mNegative;
	private PositiveListener mPositiveListener;
	private NegativeListener mNegativeListener;

	/**
	 * 正面按钮
	 */
	public interface PositiveListener
	{
		/**
		 * 正面
		 */
		public void clickPositive();
	}

	/**
	 * 反面按钮
	 */
	public interface NegativeListener
	{
		/**
		 * 反面
		 */
		public void clickNegative();
	}

	/**
	 * A null title leaves the layout's own title text untouched and mTitle null, while msg is
	 * always set.
	 */
	public MessageBox(final Activity act, String title, String msg,
					  PositiveListener listener2, NegativeListener listener3) {
		super(act);

		mCtx = act;
		mPositiveListener = listener2;
		mNegativeListener = listener3;

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.messagebox_view, null, false);

		if (title != null)
		{
			mTitle = (TextView) dialogView.findViewById(R.id.title);
			mTitle.setText(title);
		}
		mMsg = (TextView) dialogView.findViewById(R.id.msg_text);
		mMsg.setText(msg);

		// 确认
		mPositive = (Button) dialogView.findViewById(R.id.btn_positive);
		mPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// mDialog is assigned further down in the constructor, which is fine because a
				// click can only arrive after construction; the dialog is closed before the
				// listener runs.
				mDialog.dismiss();
				if (mPositiveListener != null)
					mPositiveListener.clickPositive();
			}
		});

		// 取消
		mNegative = (Button) dialogView.findViewById(R.id.btn_negative);
		mNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				if (mNegativeListener != null)
					mNegativeListener.clickNegative();
			}
		});

		mDialog = new Dialog(act, R.style.messagebox_border);
		mDialog.setContentView(dialogView);
		// The dialog is shown before its window is configured, and touches outside it do not close
		// it.
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);

		Window lWindow = mDialog.getWindow();

		lWindow.setWindowAnimations(R.style.dialog_popup_anim);// 设置窗口弹出动画
		WindowManager.LayoutParams lp = lWindow.getAttributes();
		lWindow.setGravity(Gravity.CENTER);
		// 设置窗口背景透明度
		lp.alpha = 0.7f;

		// WindowManager alpha applies to the whole window, so the buttons and text are drawn at
		// 0.7 opacity as well.
		lWindow.setAttributes(lp);

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Acting on key-up and returning true consumes the release, so the negative
				// listener runs instead of a plain cancel; other keys fall through to default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					mDialog.dismiss();
					if (mNegativeListener != null)
						mNegativeListener.clickNegative();
					return true;
				}
				return false;
			}
		});
	}

	public void setPositive(String title) {

		mPositive.setText(title);
	}

	public void setNegative(String title) {

		mNegative.setText(title);
	}
}
