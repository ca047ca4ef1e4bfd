/*
 * A SeekBar drawn upright: measuring and size changes swap width and height, drawing rotates the
 * canvas a quarter turn, and touches set progress from the vertical position, with the top as max.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** 竖直的拖动条 (下小上大), 用于音量和亮度. */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured the bar as if horizontal; swapping makes it tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // Rotating -90 degrees and shifting by the height puts the bar's start at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Rerunning the size change with swapped dimensions makes the base class place the thumb
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int h = Math.max(1, getHeight());
                // Example: max 100, height 200, touch at y 50 gives 75; y 200 gives 0. max(1, ...)
                // avoids division by zero.
                setProgress(getMax() - (int) (getMax() * event.getY() / h));
                break;
            default:
                break;
        }
        // Returns true so every event of the gesture comes here.
        return true;
    }
}
