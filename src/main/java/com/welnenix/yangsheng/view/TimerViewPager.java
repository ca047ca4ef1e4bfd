package com.welnenix.yangsheng.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.v2.R;
import com.utils.PubFunc;

import java.util.List;

public class TimerViewPager extends RelativeLayout {
	private static final int DEFAULT_TIME_INTERVAL = 3000;

	private Context mContext = null;
	private ChildViewPager mViewPager = null;
	private LinearLayout mDotsLayout = null;
	private List<View> mViewList = null;
	/**
	 * Created on the constructing thread, so mRunnable runs on that thread's looper, normally the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	private int mCurrentIndex;
	private ImageView[] mDots;
	/**
	 * When false, reaching the last page sets mTimeInterval to 0, and start then does nothing
	 * until setTimeInterval gives a positive value.
	 */
	private boolean mbLoop = true;
	private int mTimeInterval = DEFAULT_TIME_INTERVAL;
	private ViewPager.OnPageChangeListener mOnPageChangeListener = null;

	public TimerViewPager(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public TimerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mViewPager = new ChildViewPager(mContext);
		mDotsLayout = new LinearLayout(mContext);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(params);

		mViewPager.setAnimationCacheEnabled(true);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.setMargins(0, 0, 0, PubFunc.dipToPixels(mContext, 10));
		mDotsLayout.setLayoutParams(params2);
		// INVISIBLE keeps the dots' space in the layout while hiding them.
		mDotsLayout.setVisibility(View.INVISIBLE);

		addView(mViewPager);
		addView(mDotsLayout);
	}

	@SuppressWarnings("deprecation")
	private void initDots() {
		int num = mViewList.size();

		mDotsLayout.removeAllViews();
		mDots = new ImageView[num];
		// all dots share one set of layout params
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(PubFunc.dipToPixels(mContext, 5), 0, 0, 0);
		for (int i = 0; i < num; i++) {
			ImageView image = new ImageView(mContext);

			image.setBackgroundResource(R.drawable.pager_dot);
			image.setLayoutParams(params);
			// Disabled dots show the drawable's inactive state; only the dot for the current page
			// is enabled.
			image.setEnabled(false);

			mDotsLayout.addView(image);
			mDots[i] = image;
		}

		// Skipped for an empty list; mCurrentIndex is 0 here when called from setViewList, so the
		// first dot lights up.
		if (num > 0) {
			mDots[mCurrentIndex].setEnabled(true);
		}
	}

	private void setCurrentDot(int index) {
		// Must run before mCurrentIndex is updated, since it uses the old index to switch off the
		// previous dot.
		mDots[mCurrentIndex].setEnabled(false);
		mDots[index].setEnabled(true);

	}

	public void start() {
		// With no views or a single page nothing is scheduled, because there is nothing to advance
		// to.
		if (null == mViewList || mViewList.size() <= 1) {
			return;
		}

		if (mTimeInterval > 0) {
			// Removing any pending run first keeps repeated start calls from stacking several
			// timers.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, mTimeInterval);
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mRunnable);
	}

	public void setTimeInterval(int timeInterval) {
		mTimeInterval = timeInterval;
	}

	public void setShowDots(boolean showDot) {
		if (showDot) {
			mDotsLayout.setVisibility(View.VISIBLE);
		} else {
			mDotsLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setLoop(boolean loop) {
		mbLoop = loop;
	}

	public void setViewList(List<View> viewList) {
		mViewList = viewList;

		MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		// Set directly as well, since the page listener may not fire when the pager is already at
		// item 0.
		mCurrentIndex = 0;

		if (null != mViewList) {
			initDots();
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				stop();
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				start();
			}

			if (null != mOnPageChangeListener) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (null != mOnPageChangeListener) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentDot(position);
			mCurrentIndex = position;

			// Example: with 3 pages and loop off, reaching position 2 (2 >= 3 - 1) stops the timer
			// for good.
			if (!mbLoop && mCurrentIndex >= mViewList.size() - 1) {
				mTimeInterval = 0;
				stop();
			}

			if (null != mOnPageChangeListener) {
				mOnPageChangeListener.onPageSelected(position);
			}
		}
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentPage(int pos) {
		mViewPager.setCurrentItem(pos);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	private class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ChildViewPager) container).removeView(mListViews
					.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ChildViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Example: at index 2 of 3 pages, (2 + 1) % 3 = 0 goes back to the first page.
			int index = (mCurrentIndex + 1) % mViewList.size();
			mViewPager.setCurrentItem(index);
		}
	};
}
