/*
 * On API levels above ECLAIR_MR1, any exception from the framework's detach handling is swallowed.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class ViewFlipper6191 extends ViewFlipper {

	public ViewFlipper6191(Context context) {
		super(context);
	}

	public ViewFlipper6191(Context context, AttributeSet attr) {
		super(context, attr);
	}

    @Override  
    protected void onDetachedFromWindow() {  
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	        try {
	            super.onDetachedFromWindow();
	        } catch (Exception e) {
	
	        } finally {
	            // Runs even when the super call threw, so flipping still stops once the view
	            // leaves the window.
	            super.stopFlipping();
	        }
	    } else {
	        super.onDetachedFromWindow();
	    }
    }

}
