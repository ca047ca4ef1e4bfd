/*
 * Grid adapter that shows each LectureItem's title in a plain TextView. setList swaps the whole
 * list and redraws.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.util.LectureItem;

import java.util.ArrayList;

/** 旧首页的讲座格子: 每格显示讲座标题. */
public class HomePageLectureAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<LectureItem> mList = new ArrayList<LectureItem>();

	public HomePageLectureAdapter(Context context) {
		mContext = context;
	}

	public void setList(ArrayList<LectureItem> list) {
		// Null becomes an empty list, so getCount never sees null.
		mList = list == null ? new ArrayList<LectureItem>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LectureItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; otherwise a new one with default
		// styling is built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setText(getItem(position).getmTitle());
		return tv;
	}
}
