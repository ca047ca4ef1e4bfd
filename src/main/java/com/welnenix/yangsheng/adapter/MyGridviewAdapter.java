/*
 * Feeds a grid of share targets, one cell per name. Each cell shows the name and looks up its icon
 * by that name in the static ShareActivity.mAppMap, so that map has to be filled before the grid
 * draws for any icons to appear.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.v2.R;

import java.util.List;

/**
 * 分享面板的格子: 每格一个分享方式的名字和它的图标 (图标取 ShareActivity.mAppMap 里按名字登记的).
 */
public class MyGridviewAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<String> mNames;

	public MyGridviewAdapter(Context context, List<String> names) {
		mInflater = LayoutInflater.from(context);
		mNames = names;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid, so getItem is never reached on it.
		return mNames == null ? 0 : mNames.size();
	}

	@Override
	public String getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled cells are reused as they are, so every view below is set again on each call.
		if (view == null) {
			view = mInflater.inflate(R.layout.share_grideview_adapter_view, parent, false);
		}
		String name = getItem(position);
		((TextView) view.findViewById(R.id.appName)).setText(name);
		Integer icon = ShareActivity.mAppMap == null ? null : ShareActivity.mAppMap.get(name);
		ImageView iconView = view.findViewById(R.id.appicon);
		if (icon != null) {
			iconView.setImageResource(icon);
		} else {
			// Clearing the image matters for recycled cells, because otherwise a name that is
			// missing from the map would keep the previous cell's icon.
			iconView.setImageDrawable(null);
		}
		return view;
	}
}
