/*
 * Shows a modal dialog for entering a new six-character password for a named device. The listener
 * receives kind 1 with a null result for cancel, from the button or the back key, and kind 2 with
 * the entered text on a valid confirm. Unlike PasswordCheck, a wrong length keeps the typed text,
 * and no reference to the dialog is kept after the constructor.
 */
package com.welnenix.moxibustadvisor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class PasswordModify {
	private EditText mPasswordEditText;
	private Context mContext;

	public interface ModifyPasswordListener {
		void whenModifyPasswordListener(String result, int opeKind);
	}

	public PasswordModify(Context ctx, String deviceName,
			final ModifyPasswordListener listener) {
		mContext = ctx;
		final Dialog passwordDialog = new Dialog(ctx, R.style.dialog_border);
		passwordDialog.setContentView(R.layout.password_modify);
		passwordDialog.show();
		// With outside touches ignored, closing always goes through cancel, back or a valid
		// confirm.
		passwordDialog.setCanceledOnTouchOutside(false);

		passwordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Handles the key release only and consumes it, so cancel is reported once and the
				// default back handling is skipped.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					// 返回键取消
					passwordDialog.dismiss();
					if (listener != null)
						listener.whenModifyPasswordListener(null, 1);
					return true;
				}
				return false;
			}
	     });
		
		Window window = passwordDialog.getWindow();
		window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_popup_anim);  //添加动画

		mPasswordEditText = (EditText) window.findViewById(R.id.password_etext);
		window.findViewById(R.id.cancel_button).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 取消
				passwordDialog.dismiss();
				if (listener != null)
					listener.whenModifyPasswordListener(null, 1);
			}
		});

		window.findViewById(R.id.confirm_button).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 确定
				String password = mPasswordEditText.getText().toString();
				// A wrong length keeps the dialog open and skips the listener; only the hint toast
				// appears.
				if(password.length() != 6){
					MoxaClueDialog.ShowMsgForClue(mContext, mContext.getResources().getString(R.string.moxa_input_sixnum_pw_hint));
				} else {
					passwordDialog.dismiss();
					if (listener != null)
						listener.whenModifyPasswordListener(password, 2);
				}
			}
		});

		TextView textView = (TextView) window.findViewById(R.id.device_name);
		textView.setText("("+deviceName+")");
	}
}
