/*
 * Binds each NormalItem's name into a single-TextView row, reusing recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.jx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jx.R;
import com.jx.bean.NormalItem;

import java.util.List;

public class NormalAdapter extends BaseArrayAdapter<NormalItem> {

	private LayoutInflater mInflater;

	public NormalAdapter(Context context, List<NormalItem> list) {
		super(context, list);
		mInflater = LayoutInflater.from(mContext);
	}

	public class ViewHolder {
		public TextView mTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the TextView only for new rows; recycled rows get the holder back
		// from the tag, so both branches must use the same tag type.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_normal,null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.normal_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTextView.setText(getList().get(position).getName());
		return convertView;
	}
}
