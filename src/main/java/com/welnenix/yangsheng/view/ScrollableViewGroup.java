/*
 * Lays out children left to right in rows, starting a new row when the next child would pass the
 * group's width, with a 2 px gap before and after each child.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ScrollableViewGroup extends ViewGroup {

	private static final String TAG = "ScrollableViewGroup";

	private static final int VIEW_MARGIN = 2;

    public ScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableViewGroup(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with unspecified specs, so it takes its own wanted size; the
		// group's size comes from super.onMeasure.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int childX = 0;
		int rowCount = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			childX += childWidth+VIEW_MARGIN;
			// Row offset uses the current child's height, so rows line up only for equal-height
			// children. With height 40, row 0 has top 2 and row 1 has top 44.
			int childY = childHeight + VIEW_MARGIN + rowCount * (childHeight + VIEW_MARGIN);
			// For example, width 100 and children 48 wide: the first two end at 50 and 100; the
			// third would reach 150, so it wraps to row 1 ending at 50.
			if (childX > r - l) {
				rowCount ++;
				childY = childHeight + VIEW_MARGIN + rowCount * (childHeight + VIEW_MARGIN);
				childX = childWidth + VIEW_MARGIN;
			}

			int left = childX - childWidth;
			int top = childY - childHeight;
			int right = childX;
			int bottom = childY;

			child.layout(left, top, right, bottom);
		}
	}
}
