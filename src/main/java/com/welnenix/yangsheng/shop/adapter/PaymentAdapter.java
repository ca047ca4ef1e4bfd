/*
 * Lists payment choices as text rows, one per BaseTerms entry, showing only its name. The list
 * passed in is kept and read on each call, so a null list shows nothing. Rows are recycled through
 * MyHolder, which caches the single TextView.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.BaseTerms;
import com.welnenix.yangsheng.v2.R;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {

	private List<BaseTerms> data;
	private Context context;

	public PaymentAdapter(List<BaseTerms> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not ids taken from the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new MyHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_payment_dialog, null);
			holder.name = (TextView) view.findViewById(R.id.text_item_my_care);
			view.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
			view = convertView;
		}
		// Rebound on every call so a recycled row shows the current entry's name.
		holder.name.setText(data.get(position).getName());
		return view;
	}

	class MyHolder {
		private TextView name;
	}
}
