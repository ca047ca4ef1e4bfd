/*
 * Builds a horizontal bar of equally weighted text tabs and tracks one current tab. initWithData
 * rebuilds the bar, tags each tab with its position, then selects tab 0 through changeTab. Clicks
 * read the tag back and also go through changeTab, which updates the selected state of the tagged
 * children and tells the listener the old and new tab.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class TabPanel extends LinearLayout implements OnClickListener {

	/* 不选中任何项 */
	public static final int NO_TAB = -1;

	private String[] mTabLabels;
	/**
	 * Holds NO_TAB until a tab is chosen, and again after each rebuild.
	 */
	private int mCurrentTab = NO_TAB;
	private OnTabChangeListener mListener;

	public interface OnTabChangeListener {
		void onTabChanged(int oldTab, int newTab);
	}

	public TabPanel(Context context) {
		super(context);
		init();
	}

	/**
	 * 不实现该构造函数，将不能在xml中引用
	 * 
	 * @param context
	 * @param attrs
	 */
	public TabPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化函数，两个构造函数调用。
	 */
	private void init() {
		setOrientation(HORIZONTAL);
	}

	/**
	 * 初始化UI之前，首先执行页面清除工作。
	 */
	private void cleanUp() {
		removeAllViews();

		mCurrentTab = NO_TAB;
	}

	/**
	 * 初始化UI
	 * 
	 * @param tabLabels
	 */
	public void initWithData(String[] tabLabels) {
		this.mTabLabels = tabLabels;

		cleanUp();

		// Null or empty labels leave an empty bar with mCurrentTab at NO_TAB.
		if (tabLabels == null || tabLabels.length == 0) {
			return;
		}

		for (int index = 0; index < tabLabels.length; index++) {
			addView(createTab(tabLabels[index], index));
		}

		// 默认显示第零页
		changeTab(0);
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * 改变UI状态，显示效果
	 */
	public void changeUiState(int index) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// Children without a tag are skipped. The child whose tag equals index is selected and
			// the others are deselected.
			if (view.getTag() != null) {
				int tag = (Integer) view.getTag();
				if (tag == index) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
			}
		}
	}

	/**
	 * 切换Tab
	 * 
	 * @param newTab
	 * @return
	 */
	public boolean changeTab(int newTab) {
		// Returns false with no callback when the tab is already current, and true otherwise.
		if (mCurrentTab == newTab) {
			return false;
		}

		changeUiState(newTab);
		// Moving from tab 1 to tab 3, for example, calls onTabChanged(1, 3).
		int oldTab = mCurrentTab;
		mCurrentTab = newTab;

		// 回调通知监听者
		if (mListener != null) {
			mListener.onTabChanged(oldTab, newTab);
		}

		return true;
	}

	public Tab createTab(int labelRes, int tag) {

		return createTab(getResources().getString(labelRes), tag);
	}

	public Tab createTab(String label, int tag) {
		Tab tab = new Tab(getContext());
		tab.initWith(tag, label);

		tab.setOnClickListener(this);

		return tab;
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	private class Tab extends LinearLayout {

		public Tab(Context context) {
			super(context);
		}

		private LayoutParams createParams() {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Every tab has weight 1 and wrap_content width, so the tabs share the spare width.
			params.weight = 1f;

			return params;
		}

		public void initWith(int tag, String label) {
			setTag(tag);

			setLayoutParams(createParams());
			setOrientation(VERTICAL);

			TextView textView = new TextView(getContext());
			int margin = getResources().getDimensionPixelSize(
					R.dimen.medium_margin);
			LayoutParams params = createParams();
			// The label reuses the tab's params with the weight reset to 0, so it takes no extra
			// space inside the vertical tab.
			params.weight = 0f;
			params.topMargin = margin;
			params.bottomMargin = margin;
			params.gravity = Gravity.CENTER;
			textView.setLayoutParams(params);
			textView.setText(label);
			textView.setGravity(Gravity.CENTER);

			addView(textView);
		}

	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		if (mCurrentTab == tag) {
			return;
		}

		changeTab(tag);
	}

}
