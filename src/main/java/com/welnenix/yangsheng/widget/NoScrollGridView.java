/*
 * A GridView that, when its height is wrap_content, measures all of its rows instead of a
 * scrolling window, and that swallows move events so it never scrolls itself. This lets it sit
 * inside a scrolling parent and show every item.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
            // bits hold the mode. AT_MOST with it lets the grid grow to its full content height.
            // getLayoutParams must be non-null here.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 移动事件直接消费，不交给自身处理，使其不能滚动
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Returning true marks a move as handled without passing it to the grid, so no scroll
            // starts. Down and up events still pass through, so item taps keep working.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
