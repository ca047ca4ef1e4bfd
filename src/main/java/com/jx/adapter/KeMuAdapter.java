/*
 * Feeds a grid with KeMuItem cells, each showing a name and an image resource. When a GridView is
 * supplied, it sizes every cell so that three columns and all rows exactly fill the grid's current
 * width and height. The size is computed in the constructor and again after each
 * notifyDataSetChanged, and getView applies it only when the computed height is positive.
 */
package com.jx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.R;
import com.jx.bean.KeMuItem;

import java.util.List;

public class KeMuAdapter extends BaseArrayAdapter<KeMuItem> {

	private LayoutInflater mInflater;
	private GridView mGridView;//可能会null
	private int itemWidth;
	private int itemHeight;
	private int lineCount;
	/**
	 * Fixed column count, used both to derive the row count and to divide the grid width.
	 */
	private int cloumCount = 3;

	public KeMuAdapter(Context context, List<KeMuItem> list,GridView gridView) {
		super(context, list);
		mInflater = LayoutInflater.from(mContext);
		mGridView = gridView;
		calItemWidthAndHeight();
	}

	public KeMuAdapter(Context context, List<KeMuItem> list) {
		this(context,list,null);
	}

	public class ViewHolder {
		public TextView mTextView;
		public ImageView mImageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AbsListView.LayoutParams params = null;
		// Height stays 0 without a grid, or when the grid had no measured size at computation
		// time, and then no layout params are set on the row.
		if (itemHeight > 0) {
			params = new AbsListView.LayoutParams(itemWidth, itemHeight);
		}

		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// that tag, so both branches must store the same holder type.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_kemu,null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.kemu_name);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (params != null) {
			convertView.setLayoutParams(params);
		}

		KeMuItem item = getList().get(position);
		holder.mTextView.setText(item.getName());
		holder.mImageView.setImageResource(item.getResId());
		return convertView;
	}

	@Override public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Recomputes the cell size after the base update, so the row count follows the new item
		// count.
		calItemWidthAndHeight();
	}

	private void calItemWidthAndHeight() {
		if (mGridView != null) {
			int count = getCount();
			if (count == 0) return;
			// Rounds the row count up, so 7 items give 7/3+1 = 3 rows and a 900x600 grid yields
			// 300x200 cells; an empty list returns early and keeps the previous sizes.
			if (count % cloumCount == 0) lineCount = count / cloumCount;
			else lineCount = count / cloumCount + 1;

			itemHeight = mGridView.getHeight() / lineCount;
			itemWidth = mGridView.getWidth() / cloumCount;
		}
	}

}
