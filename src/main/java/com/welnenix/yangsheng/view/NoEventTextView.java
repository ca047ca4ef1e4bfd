/*
 * A TextView that never consumes a touch: onTouchEvent always returns false, so taps pass on to
 * the views behind it.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class NoEventTextView extends TextView {
	public NoEventTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public NoEventTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoEventTextView(Context context) {
		super(context);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
}
