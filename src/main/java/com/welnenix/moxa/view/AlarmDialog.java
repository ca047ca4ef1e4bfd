/*
 * Shows a custom-themed alert with a single OK button, and passes each click, with the clicked
 * view, to the listener given at construction. Touching outside the dialog does not dismiss it,
 * and the OK handler here does not dismiss it either, so that is left to the listener.
 */
package com.welnenix.moxa.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnenix.moxa.R;

public class AlarmDialog extends Dialog implements View.OnClickListener{
	private Button mButtonOK;
	private AlarmOkListener mListener;

	public AlarmDialog(Context context, AlarmOkListener ls) {
		super(context, R.style.Theme_Dialog_Custom);
		mListener = ls;
		
		setCanceledOnTouchOutside(false);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.dialog_alarm);
		
		mButtonOK = (Button)findViewById(R.id.alarm_ok);
		mButtonOK.setOnClickListener(this);
	}

    public interface AlarmOkListener{
    	public void onOk(View v);
    }

	@Override
	public void onClick(View v) {
		// With a null listener the OK button does nothing.
		if(mListener != null)
			mListener.onOk(v);
	}

}
