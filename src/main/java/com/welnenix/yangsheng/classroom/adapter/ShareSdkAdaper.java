/*
 * Feeds a grid of share targets from a list of ShareSDKInfo, with each cell showing the item's
 * selected icon and its name, and reuses the ViewHolder stored in each recycled cell's tag.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.moxa.model.ShareSDKInfo;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

public class ShareSdkAdaper extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ShareSDKInfo> mShareSDKList;

	public ShareSdkAdaper(Context context, ArrayList<ShareSDKInfo> infos) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mShareSDKList = infos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid stays empty.
		return null == mShareSDKList ? 0 : mShareSDKList.size();
	}

	@Override
	public ShareSDKInfo getItem(int position) {
		return mShareSDKList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items have no id of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (null == view) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.share_grideview_adapter_view,null);
			holder.iconView = (ImageView) view.findViewById(R.id.appicon);
			holder.nameView = (TextView) view.findViewById(R.id.appName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// getItem reads the list directly, so the position must lie within the list size that
		// getCount reported.
		ShareSDKInfo item = getItem(position);
		holder.iconView.setImageResource(item.getSelectedIcon());// 图标
		holder.nameView.setText(item.getName());// 名称

		return view;
	}

	class ViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
