/*
 * Shows media items as rows with thumbnail, title, summary, lecturer name and a play-count text.
 * Each row is bound through a ViewHolder kept on the row tag. It has no section header, so clear
 * empties the whole list and addAll appends at the end.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 媒体文件列表，视频或音频文件
 */
public class MediaListAdapter extends ArrayListAdapter<Media> {
	private DisplayImageOptions mOptions;
	private LayoutInflater mInflater = null;

	public MediaListAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOptions = ImageUtil.createDisplayOptions();
	}
	
	/**
	 * Removes every item, unlike the pinned adapters' clear. It does not call
	 * notifyDataSetChanged.
	 */
	public void clear() {
		if (mList != null && !mList.isEmpty()) {
			mList.clear();
		}
	}
	
	/**
	 * Returns List.addAll's result, so false when the list is null or medias is empty. It sends no
	 * change notification.
	 */
	public boolean addAll(ArrayList<Media> medias) {
		boolean isSuccess = false;
		if (mList != null) {
			isSuccess = mList.addAll(medias);
		}
		return isSuccess;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.clsroom_media_list_item, null);
			holder.mThumb = (ImageView) convertView
					.findViewById(R.id.media_thumb);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.media_title);
			holder.mSummary = (TextView) convertView
					.findViewById(R.id.media_summary);
			holder.mLecturer = (TextView) convertView
					.findViewById(R.id.media_lecturer);
			holder.mPlayTimes = (TextView) convertView
					.findViewById(R.id.play_times);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Media item = (Media) this.getItem(position);
		ImageLoader.getInstance().displayImage(item.getThumbUrl(),
				holder.mThumb, mOptions);
		// The lecturer line below formats the lecturer's real name into format_lecturer, so each
		// item needs a non-null lecturer.
		holder.mTitle.setText(item.getTitle());
		holder.mSummary.setText(item.getSummary());
		// 主讲人
		holder.mLecturer.setText(mContext.getResources().getString(
				R.string.format_lecturer, item.getLecturer().getRealName()));
		// The play-count text is built by CommonUtil.formatUserNumber from the app resources and
		// the whole Media item.
		holder.mPlayTimes.setText(CommonUtil.formatUserNumber(mContext
				.getResources(), item));
		return convertView;
	}

	/**
	 * Stored as the row tag so a recycled row skips its findViewById lookups.
	 */
	class ViewHolder {
		ImageView mThumb;
		TextView mTitle;
		TextView mSummary;
		TextView mLecturer;
		TextView mPlayTimes;
	}
}
