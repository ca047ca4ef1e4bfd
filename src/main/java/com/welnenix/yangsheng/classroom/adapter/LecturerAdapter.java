/*
 * Lists lecturers under the pinned tab header of BasePinnedSectionAdapter, showing each UserItem's
 * real name and summary. The base class draws header rows, so only content rows reach getItemView
 * here.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.classroom.model.UserItem;
import com.welnenix.yangsheng.v2.R;

public class LecturerAdapter extends BasePinnedSectionAdapter<UserItem> {

	public LecturerAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Recycled rows reuse the MediaViewHolder kept in their tag, so only the two texts are
	 * rebound.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {		
		MediaViewHolder viewHolder =null;
		if (convertView == null) {
			viewHolder = new MediaViewHolder();
			convertView = mInflater.inflate(R.layout.clsroom_section_item_lecturer, null);
			viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mSummaryView = (TextView) convertView.findViewById(R.id.summary);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MediaViewHolder) convertView.getTag();
		}
		UserItem item = (UserItem) getItem(position);
		viewHolder.mTitleView.setText(item.getRealName());
		viewHolder.mSummaryView.setText(item.getSummary());
		return convertView;
	}
	
	class MediaViewHolder {
		TextView mTitleView;
		TextView mSummaryView;
	}

}
