/*
 * Lets a GridView measure itself as tall as all its rows, instead of a height limited by its
 * parent.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GridView extends android.widget.GridView {
    public GridView(Context context) {
        super(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is AT_MOST with a very large size, so the grid reports its full content
        // height. The shift keeps the size inside the bits a MeasureSpec reserves for size, so the
        // mode bits stay intact.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
