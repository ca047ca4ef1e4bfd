/*
 * RecyclerView adapter of temperature cells from minTemp to maxTemp, with an extra entry below and
 * above that is shown blank. setCurrentIndex rebinds all cells, so the text at that index becomes
 * large and every other cell uses the normal size. setItemWidth forces each cell's width to the
 * stored value on the next bind.
 */
package com.welnenix.moxa.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.moxa.R;

import java.util.ArrayList;
import java.util.List;

public class TempPickerAdapter extends RecyclerView.Adapter<TempPickerAdapter.ViewHolder> {
	private Context context;
	private List<Integer> mTempData;
	private int minTemp;
	private int maxTemp;
	/**
	 * -1 means no cell uses the large text size.
	 */
	private int currentIndex = -1;
	private int itemWidth = 100;
	private LayoutInflater inflater;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tempView;

		public ViewHolder(View v) {
			super(v);

			tempView = (TextView) v.findViewById(R.id.temp_view);
		}
	}

	public TempPickerAdapter(Context context,int minTemp, int maxTemp) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.minTemp = minTemp;
		this.maxTemp = maxTemp;

		mTempData = new ArrayList<>();

		// Min 30 and max 32 give [29,30,31,32,33], five items. The 29 and 33 are drawn blank, and
		// 30 sits at index 1. Min above max gives an empty list.
		for (int i = minTemp; i <= maxTemp; i++) {
			if (i == minTemp) {
				mTempData.add(i - 1);
			}

			mTempData.add(i);

			if (i == maxTemp) {
				mTempData.add(i + 1);
			}
		}
	}

	public void setItemWidth(int itemWidth) {
		if (this.itemWidth != itemWidth) {
			this.itemWidth = itemWidth;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Padding values can also match: with min 30, getIndex(29) returns 0, a blank cell.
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

	/**
	 * Rebinds every cell, not just the old and new highlighted ones.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public TempPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent supplies layout params, which onBindViewHolder then reads and
		// changes.
		View view = inflater.inflate(R.layout.temp_picker_item, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// first and last items are empty padding entries
		if (position == 0 || position == getItemCount() - 1) {
			holder.tempView.setText("");
		} else {
			if (minTemp > 0) {
				holder.tempView.setText(String.format("%d°", mTempData.get(position)));
			} else {
				holder.tempView.setText(String.format("%d°", mTempData.get(position)));
			}
		}

		// Only the text size marks the current cell; unlike the pager adapter, the colour is not
		// changed.
		if (position == currentIndex) {
			holder.tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, position == currentIndex ? context.getResources().getDimensionPixelSize(R.dimen.temp_large) : context.getResources().getDimensionPixelSize(R.dimen.temp_normal));
		} else {
			holder.tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, position == currentIndex ? context.getResources().getDimensionPixelSize(R.dimen.temp_large) : context.getResources().getDimensionPixelSize(R.dimen.temp_normal));
		}

		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		// Layout params are set again only when the width differs, which avoids extra layout
		// requests on rebinding.
		if (params.width != itemWidth) {
			params.width = itemWidth;
			holder.itemView.setLayoutParams(params);
		}
	}

	@Override
	public int getItemCount() {
		return mTempData.size();
	}
}
