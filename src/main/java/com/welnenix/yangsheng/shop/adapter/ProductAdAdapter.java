/*
 * Shows advertisement images, each row a single ImageView inflated from the product item layout
 * and loaded from the ad's code string. Row size comes from one shared LayoutParams that starts at
 * full width and wrap content and is replaced by setItemSize. It is applied only when a row is
 * inflated, so recycled rows keep the size they were created with. addAll and clear edit the
 * backing list in place and redraw.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Advertise;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ProductAdAdapter extends ArrayListAdapter<Advertise> {
	/**
	 * Only mProductIcon is ever filled; it refers to the row view itself.
	 */
	class ViewHolder {
		TextView mProductName;			//商品名称
		TextView mProductPrice;			//商品价格
		TextView mAttentionNum;			//关注数
		ImageView mProductIcon;			//商品图标
		ImageView mWatermark;			//打折水印
	}

	private int mItemWidth;
	private int mItemHeight;
	private AbsListView.LayoutParams mParams;
	private DisplayImageOptions mDisplayImageOptions;

	public ProductAdAdapter(Context context) {
		// Starts with an empty list so addAll and clear have a list to work on.
		this(context, new ArrayList<Advertise>());
	}

	public ProductAdAdapter(Context context, ArrayList<Advertise> list) {
		super(context);
		mList = list;
		mDisplayImageOptions = onCreateImageOptions();
		mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * A null or empty batch is ignored, and no redraw happens.
	 */
	public void addAll(ArrayList<Advertise> list) {
		if (mList != null && list != null
				&& !list.isEmpty()) {
			mList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws only if something was removed.
	 */
	public void clear() {
		if (mList != null && !mList.isEmpty()) {
			mList.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns early when the size is unchanged; otherwise it builds a new LayoutParams that only
	 * rows inflated afterwards receive.
	 */
	public void setItemSize(int w, int h) {
		if (mItemWidth == w && mItemHeight == h) {
			return;
		}

		mItemWidth = w;
		mItemHeight = h;

		Log.d("Debug", "set ad size:" + w + "x" + h);
		
		mParams = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
	}

	/**
	 * Separate loading and failure drawables are used here; EXACTLY_STRETCHED scales the decoded
	 * image to the target view size.
	 */
	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_load_fail)
				.showImageOnFail(R.drawable.ic_load_fail)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public Advertise getItem(int position) {
		// Returns null when no list is set instead of throwing.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.shop_product_item, null);
			// The cast works only because the layout's root view is itself an ImageView.
			holder.mProductIcon = (ImageView) view;
			holder.mProductIcon.setLayoutParams(mParams);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.mProductIcon.getLayoutParams();

		Advertise ad = getItem(position);
		// The ad's code string is passed to the loader as the image URI.
		ImageLoader.getInstance().displayImage(ad.getCode(),
				holder.mProductIcon, mDisplayImageOptions);

		return view;
	}
}
