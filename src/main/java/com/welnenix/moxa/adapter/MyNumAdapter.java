/*
 * Renders each value of a numeric wheel as a TextView with fixed text size, colour and padding. It
 * reuses convertView when one is given and logs the wheel's current item on each call.
 */
package com.welnenix.moxa.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.LogUtils;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.WheelView;

public class MyNumAdapter extends NumericWheelAdapter {
	private Context mContext;
	private WheelView mWheel;

	public MyNumAdapter(Context context, int minValue, int maxValue, String format, WheelView view) {
		super(context, minValue, maxValue, format);
		mContext = context;
		mWheel = view;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside the range return null instead of a view.
		if ((index >= 0) && (index < getItemsCount())) {
			if (convertView == null) {
				TextView textView = new TextView(mContext);
				// getDimension already returns pixels, so the PX unit keeps the size from being
				// scaled again.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.wheel_text_size));
				textView.setTextColor(mContext.getResources().getColor(R.color.wheel_color));
				textView.setPadding(10, 0, 10, 0);
				convertView = textView;
			}

			TextView textView = (TextView) convertView;
			textView.setText(getItemText(index));
			// Reads the wheel's current item only for this debug log.
			LogUtils.d("Dbug", "index=" + index + " current item:" + mWheel.getCurrentItem());
			return convertView;
		}
		return null;
	}
}
