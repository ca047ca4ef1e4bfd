/*
 * Shows an exception to the user as a short toast. translate maps every exception to the generic
 * unknown-error string, and subclasses can override it for specific messages.
 */
package com.welnenix.yangsheng.exception;

import android.content.Context;
import android.widget.Toast;

import com.welnenix.yangsheng.R;

public class ExceptionHandler {
	public void handle(Context context, Exception e) {
		Toast toast = Toast.makeText(context, translate(context, e), Toast.LENGTH_SHORT);
		toast.show();
	}
	
	protected String translate(Context context, Exception e) {
		return context.getString(R.string.unknown_err);
	}
}
