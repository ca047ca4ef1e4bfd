/*
 * Spinner adapter that shows each ServiceType's name in the platform dropdown row layout, using
 * the caller's list as its data.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.ServiceType;

import java.util.ArrayList;

/**
 * 售后申请的原因下拉框的适配器.
 */
public class AfterSalesServiceAdatper extends ArrayListAdapter<ServiceType> {

	public AfterSalesServiceAdatper(Context context, ArrayList<ServiceType> reasons) {
		super(context);
		// The list is stored, not copied, so changes the caller makes show up on the next refresh.
		mList = reasons;
	}

	@Override
	public ServiceType getItem(int position) {
		// Expects a valid position; the list's get throws otherwise.
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}
