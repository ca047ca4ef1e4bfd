/*
 * A small TextView badge for a target view. On first show it takes the target out of its parent,
 * puts target and badge in a new FrameLayout with the badge at top-end, and inserts that container
 * at the target's old index with its old layout params.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 未读数角标：贴在目标控件的右上角（第一次显示时把目标包进一个 FrameLayout），show / hide 切换。
 */
public class BadgeView extends TextView {
	private final View mTarget;
	private boolean mAttached;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		setTextColor(Color.WHITE);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFFF3B30);
		// 4 dp horizontal padding; at density 3 that is 12 px.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(GONE);
	}

	private void attach() {
		// Set before the parent check, so a target with no parent at that moment is not wrapped by
		// later show calls.
		mAttached = true;
		ViewGroup parent = (ViewGroup) mTarget.getParent();
		if (parent == null) {
			return;
		}
		int index = parent.indexOfChild(mTarget);
		ViewGroup.LayoutParams params = mTarget.getLayoutParams();
		parent.removeView(mTarget);
		FrameLayout container = new FrameLayout(getContext());
		container.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		// Same index and params keep the sibling order and the space the target had.
		parent.addView(container, index, params);
	}

	public void show() {
		if (!mAttached) {
			attach();
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
