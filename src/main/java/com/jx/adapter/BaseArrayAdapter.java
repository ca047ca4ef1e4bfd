package com.jx.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以列表为数据的适配器基类
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mList;

	public BaseArrayAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
