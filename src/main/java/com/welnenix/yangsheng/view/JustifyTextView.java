/*
 * Turns on inter-word justification from Android 10 (API 29), where setJustificationMode exists;
 * older versions keep default alignment.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的文字 (关怀详情里的寄语).
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		this(context, null);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
