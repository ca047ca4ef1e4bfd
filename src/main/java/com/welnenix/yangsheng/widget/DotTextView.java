/*
 * Draws a red dot at the top-right inside the padding after the normal text, only when the unread
 * count is above zero, with the count in white when mShowNum is on.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 右上角带未读小红点的TextView，可选择是否在红点中显示未读数
 */
public class DotTextView extends TextView {

    private static final int MAX_SHOW_COUNT = 99;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mUnreadCount;
    private boolean mShowNum = true;

    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotPaint.setColor(Color.RED);
        mNumPaint.setColor(Color.WHITE);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setTextSize(10 * density);
    }

    public void setUnreadCount(int count) {
        // Negative counts become 0, which hides the dot.
        mUnreadCount = Math.max(count, 0);
        invalidate();
    }

    /** false时只显示红点，不显示数字 */
    public void setShowNum(boolean showNum) {
        mShowNum = showNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUnreadCount <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // An 8 dp radius holds a number; a bare dot uses 4 dp.
        float radius = (mShowNum ? 8 : 4) * density;
        // The circle touches the right and top padding edges.
        float cx = getWidth() - getPaddingRight() - radius;
        float cy = getPaddingTop() + radius;
        canvas.drawCircle(cx, cy, radius, mDotPaint);
        if (mShowNum) {
            // Counts over 99 show as "99+".
            String num = mUnreadCount > MAX_SHOW_COUNT ? MAX_SHOW_COUNT + "+" : String.valueOf(mUnreadCount);
            Paint.FontMetrics fm = mNumPaint.getFontMetrics();
            // Centers the text vertically on cy: ascent -10 and descent 3 put the baseline 3.5
            // below the center.
            canvas.drawText(num, cx, cy - (fm.ascent + fm.descent) / 2, mNumPaint);
        }
    }
}
