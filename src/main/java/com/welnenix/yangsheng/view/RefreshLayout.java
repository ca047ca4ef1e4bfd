/*
 * Adds load-more paging to a swipe-to-refresh layout whose first child is a ListView. On layout it
 * looks for that ListView and registers as its scroll listener. dispatchTouchEvent records the
 * finger's raw Y on down and up. On up, if the last item is visible, no load is running and the
 * finger moved up by more than the touch slop, it shows a footer and calls the OnLoadListener.
 * Callers must call setLoading(false) when loading ends to remove the footer and allow the next
 * load.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnenix.yangsheng.v2.R;

/**
 * Swipe Refresh Layout
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {	
	private ListView mListView;
	private int mTouchSlop;
	private OnLoadListener mOnLoadListener;
	private View mListViewFooter;
	private boolean isLoading = false;

	/**
	 * Raw screen Y of the last down and up events; their difference decides whether the gesture
	 * counts as a pull up.
	 */
	private int mYUp, mYDown;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attr) {
		super(context, attr);

		// Skipped in the layout editor, so the slop and footer stay unset there.
		if(!isInEditMode()) {
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children exist only after layout, so the lookup waits until here and repeats on each
		// layout until a ListView is found.
		if (mListView == null) {
			getListView();
		}
	}

	/**
	 * 获取ListView对象
	 */
	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			View childView = getChildAt(0);
			// Only the first child is checked; any other child type leaves mListView null, which
			// keeps isBottom false.
			if (childView instanceof ListView) {
				mListView = (ListView) childView;
				mListView.setOnScrollListener(this);
				Log.d(VIEW_LOG_TAG, "### 找到listview");
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			mYUp = (int) event.getRawY();
			// Checked before the event is passed on, so the load starts regardless of how the list
			// handles the up event.
			if (canLoad()) {
				loadData();
			}
			break;

		default:
			break;
		}

		// Always forwards the event so normal refresh and scrolling still happen.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 是否可以加载更多
	 * @return
	 */
	private boolean canLoad() {
		return isBottom() && !isLoading && isPullUp();
	}

	/**
	 * 判断是否到了最底部
	 * @return
	 */
	private boolean isBottom() {
		// True when the last visible position equals the adapter's last index, e.g. with 20 items,
		// position 19 must be on screen.
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
	}

	/**
	 * 是否为上拉操作（移动距离超过触摸阈值）
	 * @return
	 */
	private boolean isPullUp() {
		// Pulling up moves the finger toward the top, so down Y minus up Y is positive; e.g. down
		// at 900 and up at 850 gives 50, which counts only if it exceeds the slop.
		return (mYDown - mYUp) > mTouchSlop;
	}

	/**
	 * 加载更多
	 */
	private void loadData() {
		if (mOnLoadListener != null) {
			setLoading(true);
			mOnLoadListener.onLoad();
			// Coordinates are reset so the same gesture values cannot trigger a second load.
			mYUp = 0;
			mYDown = 0;
		}
	}

	/**
	 * 设置正在加载
	 * @param loading 是否加载
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
		// The footer is added while loading and removed when loading ends.
		if (isLoading) {
			mListView.addFooterView(mListViewFooter);
		} else {
			mListView.removeFooterView(mListViewFooter);
			mYDown = mYUp = 0;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The result is discarded; loads start only from a touch up.
		canLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
