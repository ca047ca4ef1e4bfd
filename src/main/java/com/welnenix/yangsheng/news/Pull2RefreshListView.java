/*
 * ListView whose header holds a hidden loading hint, a top image and a hidden LoopViewPager, with
 * pull-to-refresh and automatic load-more added. Refresh starts from a touch that begins at the
 * top and is released after dragging more than half the first child's height. If enabled, it also
 * starts once when the view first gets a height. Load-more fires from onScroll when the last item
 * comes into view. mRefreshing and mLoadingMore block repeat calls until the owner calls
 * onRefreshComplete or onLoadMoreComplete, load-more is also blocked while refreshing, and each
 * needs its enable flag and listener set first.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoopViewPager;

/**
 * 资讯列表: 表头放头条图片和轮播 (LoopViewPager); 在顶部下拉松开时刷新, 滚到底时自动加载更多.
 */
public class Pull2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Shown only while a refresh is running.
	 */
	private final TextView mHint;
	private final ImageView mTopImageView;
	private final LoopViewPager mLoopViewPager;
	private String mLabel;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mCanRefresh;
	private boolean mCanLoadMore;
	private boolean mAutoLoadMore;
	private boolean mMoveToFirstItemAfterRefresh;
	private boolean mDoRefreshOnUIChanged;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	/**
	 * Y of the press when it began with the first row visible. -1 means the gesture did not start
	 * at the top and cannot trigger a refresh.
	 */
	private float mDownY = -1;

	public Pull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		mHint = new TextView(context);
		mHint.setGravity(Gravity.CENTER);
		mHint.setText(R.string.loading);
		mHint.setVisibility(GONE);
		header.addView(mHint);
		mTopImageView = new ImageView(context);
		mTopImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		header.addView(mTopImageView);
		mLoopViewPager = new LoopViewPager(context);
		// Hidden until the owner shows it through getLoopViewPager.
		mLoopViewPager.setVisibility(GONE);
		header.addView(mLoopViewPager);
		// Added as a header, so adapter position 0 is this layout and getHeaderViewsCount is at
		// least 1.
		addHeaderView(header);
		// The list listens to its own scrolling for load-more, so setting another OnScrollListener
		// replaces this one and stops auto load-more.
		setOnScrollListener(this);
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public ImageView getTopImageView() {
		return mTopImageView;
	}

	public LoopViewPager getLoopViewPager() {
		return mLoopViewPager;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mMoveToFirstItemAfterRefresh = move;
	}

	/** 为 true 时列表第一次显示出来就刷新一次 */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	public void onRefreshComplete() {
		// Must be called by the owner once onRefresh's work ends. Until then, refresh and
		// load-more both stay blocked.
		mRefreshing = false;
		mHint.setVisibility(GONE);
		if (mMoveToFirstItemAfterRefresh) {
			// Position 0 is the header itself, so this scrolls the list fully to the top.
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		// Clears the guard so the next scroll to the end can load again. Without this call,
		// load-more never fires again.
		mLoadingMore = false;
	}

	private void refresh() {
		// Ignores requests while disabled, already running or without a listener, so repeated
		// pulls give one callback.
		if (!mCanRefresh || mRefreshing || mRefreshListener == null) {
			return;
		}
		mRefreshing = true;
		mHint.setVisibility(VISIBLE);
		mRefreshListener.onRefresh();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Matches only the first layout with a real height, e.g. 0 to 1200 px. Later changes such
		// as 1200 to 800 px do not refresh.
		if (mDoRefreshOnUIChanged && oldh == 0 && h > 0) {
			// Posted, so the refresh runs after the current layout pass instead of inside
			// onSizeChanged.
			post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部下拉超过表头高度的一半后松开
			if (mDownY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getY() - mDownY > getChildAt(0).getHeight() / 2) {
				// The threshold uses the height of the top visible child, which is the header
				// here. With a 400 px header, a 250 px drag refreshes and a 150 px drag does not.
				refresh();
			}
			// Reset on every release, so the next gesture must start again at the top.
			mDownY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header, so at least one real row is needed. With a header
		// and 10 rows the total is 11, and showing positions 5 to 10 (first 5, count 6) reaches 11
		// and loads more.
		if (mCanLoadMore && mAutoLoadMore && !mLoadingMore && !mRefreshing && mLoadMoreListener != null
				&& totalItemCount > getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before calling out, so a scroll event during the callback does not load twice.
			mLoadingMore = true;
			mLoadMoreListener.onLoadMore();
		}
	}
}
