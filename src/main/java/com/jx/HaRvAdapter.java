/*
 * Shows each recent-view entry as one Button labelled with its name, for the grid owned by
 * HaRvBrowser. Button clicks go to a listener the caller sets and are reported as item clicks on
 * the parent view passed to the constructor. Selection and mode values are stored, and changing
 * either triggers a refresh.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

class HaRvAdapter extends BaseAdapter {
	private int mSelection = 0;
	private LayoutInflater mInflater;
	private ArrayList<HaDataFactory.RecentViewClass> mData;
	private Context mContext = null;
	private AdapterView.OnItemClickListener mClickListener = null;
	private AdapterView<?> mParent = null;
	private int mMode = 0;
	private int mResource;

	public HaRvAdapter(Context context, ArrayList<HaDataFactory.RecentViewClass> data, int resource,
			AdapterView<?> parent) {
		mContext = context;
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;
	}

	@Override
	public int getCount() {
		// The data list must be non-null, since its size is read directly.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public int getSelection() {
		return mSelection;
	}

	public void setSelection(int selectionId) {
		this.mSelection = selectionId;
		notifyDataSetChanged();
	}

	public void setMode(int mode) {
		this.mMode = mode;
		notifyDataSetChanged();
	}

	public void setDataLst(ArrayList<HaDataFactory.RecentViewClass> data) {
		mData = data;
		// Replacing the data resets the selection to the first entry.
		mSelection = 0;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ItemViewClick implements View.OnClickListener {
		int mPos;

		ItemViewClick(int pos) {
			this.mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mClickListener != null) {
				// Reports the position captured at bind time, a fixed id of 0, and the parent
				// given at construction.
				mClickListener.onItemClick(mParent, v, mPos, 0);
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		Button hcountTV;
		if (convertView != null) {
			rowView = convertView;
			// The row layout's root must itself be a Button for this cast to hold.
			hcountTV = (Button) rowView;
			// A new listener is set on every bind, so a recycled row reports its current position
			// rather than the one it was first made for.
			hcountTV.setOnClickListener(new ItemViewClick(position));
		} else {
			rowView = mInflater.inflate(mResource, parent, false);
			hcountTV = (Button) rowView;
			hcountTV.setOnClickListener(new ItemViewClick(position));
		}

		String dataStr = mData.get(position).nameStr;
		// A null name leaves the button's existing text unchanged.
		if (dataStr != null) {
			hcountTV.setText(dataStr);
		}
		return rowView;
	}
}
