/*
 * Shows a reminder alarm as a dialog that vibrates in a repeating pattern until the user confirms,
 * the 20-second timer stops the vibration, or the activity pauses. The back key is swallowed, so
 * the dialog's OK button is the only way to close the screen.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.welnenix.moxa.view.AlarmDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RemindAlarmActivity extends Activity {

	private Vibrator vibrator;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);		
		AlarmDialog alarm = new AlarmDialog(RemindAlarmActivity.this, new AlarmDialog.AlarmOkListener(){

			@Override
			public void onOk(View view) {
				if(vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
				
				if(mTimer != null) {
					mTimer.cancel();
				}
				
				finish();
			}
			
		});
		alarm.show();
		
		if(vibrator != null) {
			// Repeat index 0 restarts the pattern from its first element, so it loops until
			// cancel() is called.
			vibrator.vibrate(new long[]{100,10,100,1000}, 0);
		}
		
		mTimer = new Timer();
		// The timer only stops the vibration; the dialog stays open.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (vibrator != null) {
					vibrator.cancel();
				}
			}
		}, 20000);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops both the vibration and the pending timer so neither outlives
		// the activity.
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}	
}
