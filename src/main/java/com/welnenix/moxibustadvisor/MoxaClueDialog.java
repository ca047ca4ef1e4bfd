/*
 * Shows a short centered toast with a custom text view, replacing any toast this class showed
 * before so that messages do not queue.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.moxa.R;

public class MoxaClueDialog {
	private static Toast sToast;
	
	public static void ShowMsgForClue(Context ctx, String msg) {
        // The application context is held by the static toast instead of the caller's context.
        ctx = ctx.getApplicationContext();
		
        if(sToast != null) {  
        	// Cancelling the earlier toast makes the new message appear at once.
        	sToast.cancel(); // 消失
        	sToast = null;
        }
		    
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);  
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        TextView textView = (TextView) inflater.inflate(R.layout.clue_view, null, false);  
        textView.setText(msg); // 设置提示信息
        toast.setView(textView);  
        toast.setGravity(Gravity.CENTER, 0, 0);  
        toast.show();  
        sToast = toast;
	}

}
