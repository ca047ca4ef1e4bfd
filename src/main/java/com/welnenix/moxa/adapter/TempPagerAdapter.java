/*
 * Pager adapter with one page per whole degree from minTemp to maxTemp inclusive. Each page shows
 * the value with a degree sign, and the page at currentIndex has larger white text. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged discards and re-creates all
 * pages. setItemWidth triggers that rebuild, but setCurrentIndex does not, so a new highlight
 * appears only when pages are instantiated again.
 */
package com.welnenix.moxa.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnenix.moxa.R;

import java.util.ArrayList;
import java.util.List;

public class TempPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Integer> mTempData;
	private int minTemp;
	private int maxTemp;
	/**
	 * -1 means no page is highlighted.
	 */
	private int currentIndex = -1;
	private int itemWidth = 100;
	private LayoutInflater inflater;

	public TempPagerAdapter(Context context,int minTemp, int maxTemp) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.minTemp = minTemp;
		this.maxTemp = maxTemp;

		mTempData = new ArrayList<>();

		// For min 30 and max 35 this gives [30..35], six pages; min above max gives no pages.
		for (int i = minTemp; i <= maxTemp; i++) {
			mTempData.add(i);
		}
	}

	public void setItemWidth(int itemWidth) {
		if (this.itemWidth != itemWidth) {
			this.itemWidth = itemWidth;
			notifyDataSetChanged();
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..getCount()-1.
	 */
	public int getItem(int index) {
		return mTempData.get(index);
	}
	
	/**
	 * Linear search returning the first match or -1. Values are distinct and consecutive, so an
	 * in-range temp maps to temp - minTemp: 32 with min 30 gives 2.
	 */
	public int getIndex(int temp) {
		int index = -1;
		
		for (int i = 0; i < mTempData.size(); i++) {
			if (temp == mTempData.get(i)) {
				index = i;
				break;
			}
		}
		
		return index;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as gone, so the pager re-instantiates all of them on each data change.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mTempData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the inflated view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = inflater.inflate(R.layout.temp_picker_item, container, false);

		TextView imageView = (TextView) layout.findViewById(R.id.temp_view);

		// 36 is shown as "36°".
		imageView.setText(String.format("%d°", mTempData.get(position)));

		if (position == currentIndex) {
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.temp_large));
			imageView.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.temp_normal));
			imageView.setTextColor(context.getResources().getColor(R.color.normal_text));
		}

		container.addView(layout);

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
