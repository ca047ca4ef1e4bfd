/*
 * Grid adapter of ImgData thumbnails, where each cell is a RemoteImageView2 given the image's
 * thumbnail URL.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.friend.bean.ImgData;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态里的九宫格图片（缩略图）。
 */
public class ImageGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ImgData> mImages;

	public ImageGridViewAdapter(Context context) {
		this(context, null);
	}

	public ImageGridViewAdapter(Context context, List<ImgData> images) {
		mContext = context;
		// The given list is kept as is; a null list becomes an empty one, so getCount returns 0.
		mImages = images == null ? new ArrayList<ImgData>() : images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public ImgData getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell or inflates a new one; the cast requires item_image_gridview's
		// root to be a RemoteImageView2.
		RemoteImageView2 view = (RemoteImageView2) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_image_gridview, parent, false));
		view.setImageUrl(getItem(position).getThumbUrl());
		return view;
	}
}
