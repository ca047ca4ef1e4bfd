/*
 * Reacts to phone calls. An outgoing-call broadcast goes straight to startPhoneCalling. Any other
 * broadcast registers the listener below for call-state changes. A ringing phone then leads to
 * startPhoneCalling and a return to idle leads to endPhoneCalling, while going off-hook changes
 * nothing.
 */
package com.welnenix.yangsheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {
	public static final String PAUSE_MUSIC = "PAUSE_MUSIC";
	public static final String RESUME_MUSIC = "RESUME_MUSIC";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			startPhoneCalling();
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Registration goes through the system TelephonyManager, so call-state callbacks
			// arrive on the listener after this broadcast has been handled.
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/**
	 * Ringing counts as the start of a call and idle as its end; the off-hook state needs no
	 * action because ringing or the outgoing-call broadcast already started the call.
	 */
	PhoneStateListener listener =new PhoneStateListener(){
		public void onCallStateChanged(int state,String incomingNumber){
			super.onCallStateChanged(state,incomingNumber);
			switch(state) {
            //空闲中
            case TelephonyManager.CALL_STATE_IDLE:
            	endPhoneCalling();
                break;
            //摘机中
            case TelephonyManager.CALL_STATE_OFFHOOK:
            	 //通话中
              break;
            //响铃中
            case TelephonyManager.CALL_STATE_RINGING:
            	startPhoneCalling();
                break;
            default:
                break;
            }
		}
	};
	private void startPhoneCalling() {
    }
    
    private void endPhoneCalling() {
    } 
}
