/*
 * Lays out an image pinned to the right edge with a text view to its left, both created in code
 * when the layout is built from XML.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomSpinner extends RelativeLayout {
	private TextView mText;
	private ImageView mIcon;
	/**
	 * Fixed id given to the icon so the text's LEFT_OF rule can refer to it.
	 */
	private static final int ICON_ID = 1;

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		addIcon();
		addText();
	}
	
	private void addIcon() {
		mIcon = new ImageView(getContext());
		mIcon.setId(ICON_ID);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the right-alignment rule on.
		params.addRule(ALIGN_PARENT_RIGHT, -1);
		addView(mIcon, params);
	}
	
	private void addText() {
		mText = new TextView(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(LEFT_OF, ICON_ID);
		addView(mText, params);
	}
}
