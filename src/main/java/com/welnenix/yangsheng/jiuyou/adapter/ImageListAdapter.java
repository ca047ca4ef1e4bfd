/*
 * Shows preview bitmaps of images queued for upload, each with a close button whose visibility
 * follows the item's showDelete flag. Tapping a preview toggles that flag and rebinds the list.
 * Tapping close reports the position to the registered CancelListener, which is left to remove the
 * item.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.model.JYQImgUploadItem;
import com.welnenix.yangsheng.v2.R;

public class ImageListAdapter extends ArrayListAdapter<JYQImgUploadItem> {

	protected LayoutInflater mInflater;
	/**
	 * Reused by every getView call; it points at the holder of the row currently being bound.
	 */
	private ViewHolder holder;

	public ImageListAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jyq_img_prv, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.jyq_img_prv);
			holder.close = (ImageView) convertView.findViewById(R.id.close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JYQImgUploadItem item = getList().get(position);
		holder.image.setImageBitmap(item.getPreviewBitmap());

		if (item.isShowDelete()) {
			holder.close.setVisibility(View.VISIBLE);
		} else
			holder.close.setVisibility(View.GONE);

		// Listeners are recreated on each bind, so a recycled row reports its current position.
		holder.image.setOnClickListener(new MyOnClickListener(position));
		holder.close.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	class MyOnClickListener implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Both buttons share one listener class, and the clicked view's id decides the action.
			if (v.getId() == R.id.jyq_img_prv) {
				// tapping the preview toggles its delete button
				getList().get(position)
						.setShowDelete(
								!getList().get(position).isShowDelete());
				// Rebinding applies the new flag to the close button's visibility.
				notifyDataSetChanged();
			} else if (v.getId() == R.id.close) {
				// With no listener set, tapping close does nothing. The adapter itself never
				// removes the item.
				if (mCancelListener != null) {
					mCancelListener.cancel(position);
				}
			}

		}

	}

	public static class ViewHolder {
		public ImageView image = null;
		public ImageView close = null;
	}

	private CancelListener mCancelListener;

	/**
	 * Implemented by the owner of the list, which receives the adapter position of the image to
	 * drop.
	 */
	public interface CancelListener {
		void cancel(int position);
	}

	public void setCancelListener(CancelListener cancelListener) {
		mCancelListener = cancelListener;
	}

}
