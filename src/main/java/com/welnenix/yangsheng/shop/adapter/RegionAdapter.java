/*
 * Spinner adapter for region parts; getItem returns null when there is no list or the position is
 * out of range, and getView then shows an empty row.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.AddressPart;

import java.util.ArrayList;

/**
 * 省、市、区下拉框的适配器.
 */
public class RegionAdapter extends ArrayListAdapter<AddressPart> {

	public RegionAdapter(Context context) {
		super(context);
	}

	@Override
	public AddressPart getItem(int position) {
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	public void clear() {
		if (mList != null) {
			// Replaces the list with a new empty one instead of clearing it in place, so the list
			// object used before is left as it was; with no list yet, nothing happens and no
			// refresh fires.
			mList = new ArrayList<AddressPart>();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		AddressPart part = getItem(position);
		((TextView) convertView).setText(part == null ? "" : part.getName());
		return convertView;
	}
}
