/*
 * Supplies one inflated TextView per string for an AdapterView and sends taps on a row, through a
 * listener set on that row, to a single OnItemClickListener along with the row's position. The
 * list is kept by reference, not copied, so the caller's edits to it show after a notify.
 * setSelection and setDataLst both change state and call notifyDataSetChanged so the hosting view
 * redraws.
 */
package com.jx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaSearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mData;
	private LayoutInflater mInflater;
	/**
	 * Index of the last row picked; it is reset to 0 whenever the list is replaced.
	 */
	private int mSelection = 0;
	private int mResource;
	private AdapterView.OnItemClickListener mClickListener = null;
	/**
	 * Passed as the parent argument of onItemClick, so the receiver can check which view the tap
	 * came from.
	 */
	private AdapterView<?> mParent = null;

	public HaSearchAdapter(Context c, ArrayList<String> lst, int resource, AdapterView<?> parent) {
		mContext = c;
		mData = lst;
		mResource = resource;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParent = parent;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getSelection() {
		return mSelection;
	}

	public void setSelection(int sel) {
		mSelection = sel;
		notifyDataSetChanged();
	}

	public void setDataLst(ArrayList<String> lst) {
		mData = lst;
		mSelection = 0;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mClickListener = l;
	}

	/**
	 * Holds the position the row was bound at; getView sets a new instance on every bind, so a
	 * recycled view never reports its old position.
	 */
	public class ItemViewClick implements View.OnClickListener {
		int mPos;
		ItemViewClick(int pos) {
			mPos = pos;
		}
		public void onClick(View v) {
			// The id argument is always 0 here, not the value of getItemId.
			if (mClickListener != null)
				mClickListener.onItemClick(mParent, v, mPos, 0);
		}
	}
	
	/**
	 * The root of the mResource layout must be a TextView, because both branches cast to it; a
	 * null entry leaves the view's current text unchanged.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v;
		if (convertView != null) {
			v = (TextView)convertView;
			v.setOnClickListener(new ItemViewClick(position));
		}
		else {
			convertView = mInflater.inflate(mResource, parent, false);
			v = (TextView)convertView;
			v.setOnClickListener(new ItemViewClick(position));
		}
		String s = mData.get(position);
		if (s != null)
			v.setText(s);
		return convertView;
	}
}
