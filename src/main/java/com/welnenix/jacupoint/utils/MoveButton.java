/*
 * Lets a button be dragged by touch: each move shifts its bounds by the finger's travel since the
 * last event, clamped to the display's pixel size, while the superclass still handles clicks.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class MoveButton extends Button {

    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into a delta.
     */
    int lastX, lastY;

    int screenWidth, screenHeight;

    public MoveButton(Context context) {
        this(context, null);
    }

    public MoveButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public MoveButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFocusable(true);
        setLongClickable(true);
        // Display size in pixels, read once here and used as the drag limit.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();// 获取动作类型
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int l = getLeft() + dx;
                int r = getRight() + dx;
                int t = getTop() + dy;
                int b = getBottom() + dy;
                // Clamping keeps width and height fixed; e.g. left 10, width 100 and a drag of dx
                // -30 gives l = -20, so l becomes 0 and r becomes 100.
                if (l < 0) {
                    l = 0;
                    r = l + getWidth();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + getHeight();
                }
                if (b > screenHeight) {
                    b = screenHeight;
                    t = b - getHeight();
                }
                layout(l, t, r, b);
                // Re-baseline after moving so the next delta is measured from this event, not from
                // the press.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }

        return super.onTouchEvent(event);
    }

}
