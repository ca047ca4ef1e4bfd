/*
 * Binds ForumItem entries into rows of a forum list, showing each forum's icon, name, description,
 * member count and daily hit count. Rows reuse recycled views, and their child views are cached in
 * a ViewHolder stored as the row's tag. That way findViewById runs only when a row is first
 * inflated.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class CircleListAdapter extends ArrayListAdapter<ForumItem> {

	protected LayoutInflater mInflater;

	public CircleListAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jyq_circle_list, null);

			holder.forum_icon = (RemoteImageView2) convertView
					.findViewById(R.id.jyq_cir_image_head);
			holder.forum_name = (TextView) convertView
					.findViewById(R.id.jyq_cir_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.jyq_cir_decs);
			holder.userNum = (TextView) convertView
					.findViewById(R.id.jyq_cir_userNum);
			holder.day = (TextView) convertView.findViewById(R.id.jyq_cir_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ForumItem item = getList().get(position);

		holder.content.setText(item.getDesc());
		holder.forum_icon.setDefaultImage(R.drawable.icon1, true);
		holder.forum_icon.setImageUrl(item.getIcon());
		holder.forum_name.setText(item.getName());
		// Concatenating with "" produces a String. Passing the int directly would call
		// setText(int), which treats the number as a string resource id.
		holder.userNum.setText("" + item.getUserNum());
		// The day label from resources is followed directly by the hit count, with no separator
		// added here.
		holder.day.setText(mContext.getString(R.string.jyq_day)
				+ item.getDayHits());
		return convertView;
	}

	/**
	 * Holds the five child views of one row, so rebinding a recycled row skips the lookups.
	 */
	public static class ViewHolder {
		public TextView content = null;
		public RemoteImageView2 forum_icon = null;
		public TextView userNum = null;
		public TextView forum_name = null;
		public TextView day = null;
	}
}
