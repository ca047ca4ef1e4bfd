/*
 * Shows a modal dialog with the given password filled in and tells the listener how it was closed:
 * mode 2 after the confirm button, mode 1 after the back key. Touches outside the dialog do not
 * close it.
 */
package com.welnenix.moxibustadvisor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.welnenix.moxa.R;

public class GetBackPassword {

	private EditText mPasswordEditText;
	
	public GetBackPassword(Context context, String password, final GetBackPasswordListener passwordListener){
		final Dialog passwordDialog = new Dialog(context, R.style.dialog_border);
		passwordDialog.setContentView(R.layout.get_password);
		passwordDialog.show();
		passwordDialog.setCanceledOnTouchOutside(false);
		Window window = passwordDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_popup_anim);
		
		mPasswordEditText = (EditText)window.findViewById(R.id.password_etext);
        mPasswordEditText.setText(password);
		
		View confirmBtn = window.findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {

				passwordDialog.dismiss();
				
				if(passwordListener != null){
					passwordListener.whenGetPasswordListener(2);
				}
			}
		});

		passwordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Counts every back-key event this listener receives over the dialog's lifetime. The
			// dialog closes on the second one, and every other event returns false so it falls
			// through.
			int keyCount = 0;

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					keyCount++;
				}
				// Only process the second back key event
				if (keyCount == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
					passwordDialog.dismiss();
					if (passwordListener != null) {
						passwordListener.whenGetPasswordListener(1);
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * mode is 1 for a back-key close and 2 for a confirm close.
	 */
	public interface GetBackPasswordListener{
		public void whenGetPasswordListener(int mode);
	}
}
