/*
 * FrameLayout that holds one page view at a time, sized to fill it, and remembers the title and
 * page indexes that came with that view.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MainPageContainer extends FrameLayout {

	private View mMainView = null;

	private int mTitleIndex = 0, mPageIndex = 0;

	public MainPageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MainPageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageContainer(Context context) {
		super(context);
	}

	public void setMainView(View view, int titleIndex, int pageIndex) {
		// Passing the view already shown returns early, so the indexes given with it are ignored.
		if (mMainView == view) {
			return;
		}

		// Clearing first keeps exactly one child in the container.
		removeAllViews();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(view, layoutParams);

		this.mMainView = view;
		this.mTitleIndex = titleIndex;
		this.mPageIndex = pageIndex;
	}

	public int getTitleIndex() {
		return mTitleIndex;
	}

	public int getPageIndex() {
		return mPageIndex;
	}
}
