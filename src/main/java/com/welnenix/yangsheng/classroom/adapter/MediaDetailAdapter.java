/*
 * Lists Media items under the pinned tab header of BasePinnedSectionAdapter, each row showing
 * title, a media type label and summary. Header rows are handled by the base class.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.v2.R;

/**
 * 媒体文件
 */
public class MediaDetailAdapter extends BasePinnedSectionAdapter<Media> {

	public MediaDetailAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {		
		MediaViewHolder viewHolder =null;
		if (convertView == null) {
			viewHolder = new MediaViewHolder();
			convertView = mInflater.inflate(R.layout.clsroom_section_item_media, null);
			viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mTypeView = (TextView) convertView.findViewById(R.id.type);
			viewHolder.mSummaryView = (TextView) convertView.findViewById(R.id.summary);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MediaViewHolder) convertView.getTag();
		}
		Media item = (Media) getItem(position);
		viewHolder.mTitleView.setText(item.getTitle());
		// The label starts as unknown, then becomes audio if isAudio is true, else video if
		// isVideo is true. An item that reports both is labelled audio.
		int typeId = R.string.media_type_unkown;
		if (item.isAudio()) {
			typeId = R.string.media_type_audio;
		} else if (item.isVideo()) {
			typeId = R.string.media_type_video;
		}
		viewHolder.mTypeView.setText(typeId);
		viewHolder.mSummaryView.setText(item.getSummary());
		return convertView;
	}
	
	/**
	 * Stored as the row's tag so recycled rows skip their findViewById lookups.
	 */
	class MediaViewHolder {
		TextView mTitleView;
		TextView mTypeView;
		TextView mSummaryView;
	}

}
