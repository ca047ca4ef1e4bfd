/*
 * Shows a fixed array of strings as single-text rows, one per element, with each row's position
 * used as its id.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class SelectorCareAdapter extends BaseAdapter implements ListAdapter {

	private Context context;

	/**
	 * Null gives an empty list; the array is only read, never changed.
	 */
	private String[] data;

	public SelectorCareAdapter(Context context, String[] lists) {
		super();
		this.context = context;
		this.data = lists;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		return this.data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets a new Holder, but both new and recycled rows then read
		// the holder back from the tag, so setTag must run before that lookup.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_selector_care, null);
			holder.name = (TextView) convertView.findViewById(R.id.text_care_object_item);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.name.setText(this.data[position]);
		return convertView;
	}

	class Holder {
		private TextView name;
	}
}
