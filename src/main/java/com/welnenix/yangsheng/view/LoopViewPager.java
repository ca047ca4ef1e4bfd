/*
 * An auto-advancing banner: a pager that fills the layout, with a row of indicator dots centred at
 * the bottom. A Handler posts mRunnable after mTimeInterval milliseconds, and the runnable moves
 * to the next page, wrapping around. Page selection updates the dots and mCurrentIndex.
 * Scroll-state changes stop the timer while the user drags and post it again once the pager is
 * idle, which is how the next tick gets scheduled. setAdater must be called before start, and
 * every callback is also forwarded to an optional external listener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.v2.R;
import com.utils.PubFunc;

import java.util.List;

/**
 *
 * 自动循环轮播图
 */
public class LoopViewPager extends RelativeLayout
{
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private LinearLayout mDotsLayout = null;
	private PagerAdapter mAdapter;
	/**
	 * Mirrors the selected page; both the dot highlight and the runnable's next-page calculation
	 * read it.
	 */
	private int mCurrentIndex;
	private ImageView[] mDots;
	private Handler mHandler = new Handler();
	private boolean mbLoop = true; // 是否循环
	/**
	 * In milliseconds; a value of 0 or less makes start do nothing.
	 */
	private int mTimeInterval = DEFAULT_TIME_INTERVAL;
	private static final int DEFAULT_TIME_INTERVAL = 3000;
	private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
	
	public LoopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public LoopViewPager(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}

	private void initView()
	{
		mViewPager = new NestedViewPager(mContext);
		mDotsLayout = new LinearLayout(mContext);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
		mViewPager.setLayoutParams(lp1);
		mViewPager.setAnimationCacheEnabled(true);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		lp2.addRule(ALIGN_PARENT_BOTTOM);
		lp2.addRule(CENTER_HORIZONTAL);
		// Keeps the dots 10dp above the bottom edge.
		lp2.setMargins(0, 0, 0, PubFunc.dipToPixels(mContext, 10));
		mDotsLayout.setLayoutParams(lp2);
		//小点默认不显示
		mDotsLayout.setVisibility(INVISIBLE);
		
		addView(mViewPager);
		addView(mDotsLayout);
	}
	
	/**
	 * Needs a count of at least 1 for the mDots[mCurrentIndex] access, which setAdater guarantees.
	 * Dots are only appended, and clearDots removes earlier ones.
	 */
	private void initDots()
	{
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		mDots = new ImageView[count];
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(PubFunc.dipToPixels(mContext, 5), 0, 0, 0);
		
		for (int i = 0; i < count; i++)
		{
			ImageView dotImg = new ImageView(mContext);
			dotImg.setBackgroundResource(R.drawable.pager_dot);
			dotImg.setLayoutParams(lp);
			// Each dot starts disabled, and the enabled state marks the current page.
			dotImg.setEnabled(false);
			mDotsLayout.addView(dotImg);
			mDots[i] = dotImg;
		}
		mDots[mCurrentIndex].setEnabled(true);
		setShowDots(true);
	}
	
	/**
	 * Disables the dot at the old mCurrentIndex, so it must run before mCurrentIndex is updated,
	 * as onPageSelected does.
	 */
	private void setCurrentDot(int index)
	{
		mDots[mCurrentIndex].setEnabled(false);
		mDots[index].setEnabled(true);
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		
		@Override
		public void onPageScrollStateChanged(int state) 
		{
			if(state == 1) // 注意：这个state并不是页号，而是状态值（ 0、1、2 分别表示：静止、滑动、滑动完毕）
			{
				// The drag state cancels the pending advance, and returning to idle (0) posts a
				// new one.
				stop();
			}
			else if(state == 0)
			{
				start();
			}
			if (mOnPageChangeListener != null)
			{
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			if (mOnPageChangeListener != null)
			{
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public void onPageSelected(int position)
		{
			setCurrentDot(position);
			mCurrentIndex = position;
			// Without looping, reaching the last page (for example index 3 of 4) sets the interval
			// to 0, so later start calls post nothing until setTimeInterval restores it.
			if(!mbLoop && mCurrentIndex >= mAdapter.getCount() - 1)
			{
				mTimeInterval = 0;
				stop();
			}
			if (mOnPageChangeListener != null)
			{
				mOnPageChangeListener.onPageSelected(position);
			}
		}
	}
	
	public void start()
	{
		// With zero or one page there is nothing to rotate, so no callback is posted.
		if(mAdapter != null && mAdapter.getCount() > 1 && mTimeInterval > 0)
		{
			// Each call queues another one-shot callback; the runnable does not repost itself.
			mHandler.postDelayed(mRunnable, mTimeInterval);
		}
	}
	
	public void stop()
	{
		// Removes every pending post of mRunnable, however many start calls queued.
		mHandler.removeCallbacks(mRunnable);
	}
	
	public void setTimeInterval(int interval)
	{
		mTimeInterval = interval;
	}
	
	public void setShowDots(boolean bShow)
	{
		if(bShow)
		{
			mDotsLayout.setVisibility(VISIBLE);
		}
		else
		{
			mDotsLayout.setVisibility(INVISIBLE);
		}
	}
	
	public void setLoop(boolean bLoop)
	{
		mbLoop = bLoop;
	}
	
	/**
	 * Resets to page 0 before building the dots, so the first dot is the one enabled.
	 */
	public void setAdater(PagerAdapter adapter)
	{
		mAdapter = adapter;
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mCurrentIndex = 0;
		if(mAdapter.getCount() > 0)
		{
			initDots();
		}
	}
	
	public int getCurrentIndex()
	{
		return mCurrentIndex;
	}

	/**
	 * Dots and mCurrentIndex follow through onPageSelected rather than being set here.
	 */
	public void setCurrentPage(int iPageIndex)
	{
		mViewPager.setCurrentItem(iPageIndex);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l)
	{
		mOnPageChangeListener = l;
	}
	
	public ViewPager getViewPager()
	{
		return mViewPager;
	}
	
	public void clearDots()
	{
		if (mDotsLayout != null)
		{
			mDotsLayout.removeAllViews();
		}
	}

	/**
	 * Pages over a fixed list of views: instantiateItem adds the view at index 0 and returns the
	 * view itself as the key, which isViewFromObject matches by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter
	{
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ChildViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ChildViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}

	private Runnable mRunnable = new Runnable()
	{
		
		@Override
		public void run()
		{
			if(mAdapter != null && mAdapter.getCount() != 0)
			{
				// Wraps to the first page, for example with 5 pages index 4 gives (4 + 1) % 5 = 0.
				int iNextIndex = (mCurrentIndex + 1) % mAdapter.getCount();
				mViewPager.setCurrentItem(iNextIndex);
			}
		}
	};
	
}
