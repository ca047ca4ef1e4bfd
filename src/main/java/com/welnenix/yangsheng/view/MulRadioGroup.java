/*
 * A LinearLayout forced to vertical orientation, plus a LayoutParams subclass that only passes
 * width and height to LinearLayout.LayoutParams.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 单选按钮组, 按钮可以放在多层子布局里 (竖排的 LinearLayout).
 */
public class MulRadioGroup extends LinearLayout {

	public MulRadioGroup(Context context) {
		this(context, null);
	}

	public MulRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
