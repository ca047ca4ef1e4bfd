/*
 * A help screen that keeps a ViewPager and a SegmentButton in step. Picking a segment moves the
 * pager, and swiping the pager selects the segment. Each listener acts only when the other view is
 * on a different position, so the two updates do not call each other in a loop. Pages are built on
 * demand by an inner PagerAdapter. Its guide page layout depends on whether the last device model
 * is "CAJ-I9", as reported by DeviceModelHelper.
 */
package com.welnenix.moxa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.moxa.view.ProductKnowledgeListView;
import com.welnenix.moxa.view.SegmentButton;

/** 新手入门、常见问题 */
public class HelpActivity extends Activity
		implements ViewPager.OnPageChangeListener, SegmentButton.OnSegmentChangeListener
{
	private ViewPager mViewPager;
	private SegmentButton mSegmentButton;
	/**
	 * Read in instantiateItem to pick the guide layout.
	 */
	private boolean     IS_CAJ_I9 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moxa_activity_help);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSegmentButton = (SegmentButton) findViewById(R.id.btn_segment);
		String[] tabList = getResources().getStringArray(R.array.help_items);
		mSegmentButton.initWithData(tabList);
		mSegmentButton.setOnSegmentChangeListener(this);
		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		IS_CAJ_I9 = TextUtils.equals(DeviceModelHelper.getLastDeviceModel(),
									 "CAJ-I9");
	}

	public void onGoBack(View view)
	{
		finish();
	}

	public void onShowGuide(View view)
	{
		// This and the next two handlers jump the pager to a fixed page index. onPageSelected then
		// moves the segment to match.
		mViewPager.setCurrentItem(Active_guide);
	}

	public void onShowNotice(View view)
	{
		mViewPager.setCurrentItem(Active_notice);
	}

	public void onShowTaboo(View view)
	{
		mViewPager.setCurrentItem(Active_product);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{}

	@Override
	public void onPageSelected(int position)
	{
		if (mSegmentButton.getCurrentItem() != position)
		{
			mSegmentButton.setCurrentSegment(position);
		}
	}

	@Override
	public void onSegmentChanged(SegmentButton.SegmentView view, int position,
			int oldPosition)
	{
		if (mViewPager.getCurrentItem() != position)
		{
			mViewPager.setCurrentItem(position);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter
	{

		/**
		 * COUNT limits the pager to positions 0 and 1, the Active_guide and Active_product pages.
		 */
		@Override
		public int getCount()
		{
			return COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page key returned by instantiateItem is the page view itself, so a key matches
			// only its own view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = null;
			switch (position)
			{
				case Active_guide:
					int layout= IS_CAJ_I9?R.layout.moxa_guide:R.layout.moxa_guide_68;
					view = getLayoutInflater().inflate(layout, null);
					break;
				case Active_product:
					// The product page is a custom view built in code rather than inflated from a
					// layout.
					view = new ProductKnowledgeListView(HelpActivity.this, 2);
					break;
				case Active_notice:
					view = getLayoutInflater().inflate(
							R.layout.moxa_notice_layout, null);
					TextView scrollTV = (TextView) view.findViewById(R.id.text);
					if (position == Active_notice)
					{
						scrollTV.setText(R.string.notice_content);
					}
					else
					{
						scrollTV.setText(R.string.taboo_content);
					}

					break;
			}
			// The view is added to the container by hand and removed again in destroyItem, as
			// PagerAdapter expects for view-based pages.
			container.addView(view);
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}

	/**
	 * These are pager positions and must stay within 0 to COUNT - 1 for a page to be built.
	 */
	private static final int Active_guide = 0;
	private static final int Active_product = 1;
	private static final int Active_notice = 2;

	private static final int COUNT = 2;
}
