/*
 * Renders Drawables as preview cells, with a check mark on positions the inherited isSelected
 * reports as selected. mList, mContext and the selection come from ArrayListAdapter. A null
 * Drawable shows a fallback image.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnenix.yangsheng.v2.R;

public class DrawableAdapter extends ArrayListAdapter<Drawable> {

	/**
	 * A value of 0 means the default dialog_skin_item layout. Any custom layout must contain the
	 * img_thumb and ico_check ids, or the holder lookups return null.
	 */
	private int mLayoutResId = 0;

	public DrawableAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Only rows inflated after this call use the new layout; recycled rows keep the one they were
	 * built with.
	 */
	public void setLayoutResId(int resId) {
		mLayoutResId = resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if(mLayoutResId == 0) {
				convertView = inflater.inflate(R.layout.dialog_skin_item, null);
			} else {
				convertView = inflater.inflate(mLayoutResId, null);
			}
			vh = new ViewHolder();
			vh.ivPreview = (ImageView) convertView.findViewById(R.id.img_thumb);
			vh.ivChecked = (ImageView) convertView.findViewById(R.id.ico_check);
			convertView.setTag(vh);
		}
		Drawable drawable = mList.get(position);
		if(drawable == null) {
			vh.ivPreview.setImageResource(R.drawable.skin_img_no_preview);
		} else {
			vh.ivPreview.setImageDrawable(drawable);
		}
		// Unselected rows use INVISIBLE rather than GONE, so the check mark keeps its space and
		// the cell size stays the same.
		if(isSelected(position)) {
			vh.ivChecked.setVisibility(View.VISIBLE);
		} else {
			vh.ivChecked.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView ivPreview = null;
		ImageView ivChecked = null;
	}

}
