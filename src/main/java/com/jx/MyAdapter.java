/*
 * Feeds a list view with HaExtrContentItem entries, showing each entry's nameStr in the single
 * TextView of the item_anli row layout and reusing recycled rows through a ViewHolder kept in the
 * row's tag.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class MyAdapter extends BaseAdapter {
	private List<HaExtrAboutBrowser.HaExtrContentItem> mList;
	private LayoutInflater mInflater;

	/**
	 * Leaves mInflater and mList null, so getView needs the other constructor.
	 */
	public MyAdapter() {
	}

	public MyAdapter(Context context, List<HaExtrAboutBrowser.HaExtrContentItem>list) {
		this.mInflater = LayoutInflater.from(context);
		this.setList(list);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no items or rows.
		if (this.mList == null) {
			return 0;
		}else {
			return this.mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder = null;
		// New rows are inflated once and get a holder; recycled rows reuse the holder from their
		// tag and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_anli, null);
			holder.mTextView = (TextView) view.findViewById(R.id.anli_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		HaExtrAboutBrowser.HaExtrContentItem Item = mList.get(position);
		holder.mTextView.setText(Item.nameStr);
		return view;
	}

	public List<HaExtrAboutBrowser.HaExtrContentItem> getList() {
		return mList;
	}

	/**
	 * Only swaps the reference; the list view updates after notifyDataSetChanged.
	 */
	public void setList(List<HaExtrAboutBrowser.HaExtrContentItem> contentItems) {
		this.mList = contentItems;
	}

	class ViewHolder {
		public TextView mTextView;
	}
}
