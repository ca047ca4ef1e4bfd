/*
 * Text adapter for a vertical wheel picker that draws each string of a list in an item_wheel_text
 * row. The base class inflates and recycles item views and asks this class for the count and text.
 * Every item view handed out by getItem gets one shared click listener, which reports the tapped
 * item's text to an optional OnWheelViewItemClickListener.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

import java.util.List;

import kankan.wheel.widget.AbstractWheelTextAdapter;

public class WheelViewVerticalAdapter extends AbstractWheelTextAdapter {
	
	
	private static final String	TAG					= "WheelViewVerticalAdapter";
	private List<String>		mList;
	private Context				mContext;
	
	private OnWheelViewItemClickListener	mOnWheelViewItemClickListener;
	
	public interface OnWheelViewItemClickListener {
		public void onItemClick(String currentValue);
	}
	
	
	/**
	 * Constructor
	 */
	public WheelViewVerticalAdapter(Context context, List<String> list, int currentItem, int minValue, int maxValue) {
		// setItemTextResource names the TextView inside each row layout that receives the string
		// for that index.
		super(context, R.layout.item_wheel_text, 0, currentItem, minValue, maxValue);
		this.mContext = context;
		this.mList = list;
		setItemTextResource(R.id.tv_Value);
	}
	
	public List<String> getData() {
		return mList;
	}
	
	@Override
	public int getItemsCount() {
		// The list must be non-null, since count and text are read from it directly.
		return mList.size();
	}
	
	@Override
	public CharSequence getItemText(int index) {
		return mList.get(index);
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		
		View currentItem = super.getItem(index, convertView, parent);
		
		// The same listener object is reattached on every call, so recycled views keep reporting
		// clicks.
		currentItem.setOnClickListener(mOnClickListener);
		return currentItem;
	}
	
	private android.view.View.OnClickListener	mOnClickListener	= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mOnWheelViewItemClickListener != null) {
				// The clicked view is cast to TextView and its displayed text is passed on, rather
				// than an index.
				mOnWheelViewItemClickListener.onItemClick(((TextView) v).getText().toString());
			}
		}
	};
	
	public String getName(int index) {
		return mList.get(index);
	}
	
	public void setOnWheelViewItemClickListener(OnWheelViewItemClickListener mOnWheelViewItemClickListener) {
		this.mOnWheelViewItemClickListener = mOnWheelViewItemClickListener;
	}
	
	
}
