/*
 * Base for ListView adapters over an ArrayList<T>. Subclasses supply getView, while the count,
 * item lookup and position-as-id come from the held list. A single selected position is tracked
 * for subclasses to query. Setting a list or an array replaces the data and notifies the view.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected ArrayList<T> mList = null;
	protected Context mContext = null;
	protected ListView mListView = null;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int mSelectionIndex = -1;

	public ArrayListAdapter(Context context) {
		mContext = context;
	}

	public void setSelection(int index) {
		mSelectionIndex = index;
	}

	public int getSelection() {
		return mSelectionIndex;
	}

	public boolean isSelected(int position) {
		return mSelectionIndex == position;
	}

	public int getCount() {
		// A null list, as before any setList call, counts as empty.
		return (null != mList) ? mList.size() : 0;
	}


	public Object getItem(int position) {
		return (null == mList) ? null : mList.get(position);
	}


	public long getItemId(int position) {
		return position;
	}


	public abstract View getView(int position, View convertView,
	        ViewGroup parent);

	public ArrayList<T> getList() {
		return mList;
	}

	public void setList(ArrayList<T> list) {
		// Stores the caller's list itself, so later changes the caller makes show up only after
		// another notify.
		mList = list;
		notifyDataSetChanged();
	}

	public void setList(T[] list) {
		// Copies the array elements in order into a new list; a null array would throw here.
		ArrayList<T> l = new ArrayList<T>(list.length);
		for (T data : list) {
			l.add(data);
		}
		setList(l);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
