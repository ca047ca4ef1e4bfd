/*
 * Draws ruled lines under each text line of an EditText, then the text over them.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 信纸样式的输入框: 每一行文字下面画一条横线 (关怀寄语的编辑和预览).
 */
public class NoteEditText extends EditText {
	private final Paint mLinePaint = new Paint();

	public NoteEditText(Context context) {
		this(context, null);
	}

	public NoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.parseColor("#D9C7A8"));
		mLinePaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		if (lineHeight > 0) {
			// Enough lines to fill the box even when empty: height 300, paddings 10 and 10,
			// lineHeight 40 give 7; 9 text lines give 9.
			int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
			int left = getPaddingLeft();
			int right = getWidth() - getPaddingRight();
			for (int i = 0; i < lines; i++) {
				// Each rule sits at the bottom of its text line, one lineHeight below the
				// previous.
				int y = getPaddingTop() + (i + 1) * lineHeight;
				canvas.drawLine(left, y, right, y, mLinePaint);
			}
		}
		// Called after the lines so the text draws over them.
		super.onDraw(canvas);
	}
}
