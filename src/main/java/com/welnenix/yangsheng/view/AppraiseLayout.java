/*
 * Builds one review row per cart item, showing the product image, name and unit price plus a text
 * box and a rating bar. It later collects what the user entered into CommentItem objects.
 * createItemView appends each row's holder to mViewHolders in the same order as mItems, so
 * buildCommentList can pair holder i with item i. buildCommentList therefore depends on
 * initWithData having run for the same list.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AppraiseLayout extends LinearLayout {
	
	/**
	 * Built once per instance during field setup: the placeholder drawable shows while loading,
	 * for an empty URL and on failure, corners are rounded by 3, and images are cached in memory
	 * and on disk.
	 */
	private DisplayImageOptions mOptions = onCreateImageOptions();
	
	public AppraiseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DisplayImageOptions onCreateImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new RoundedBitmapDisplayer(3))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
	
	private List<CartItem> mItems;
	/**
	 * Index-aligned with mItems; only createItemView adds to it.
	 */
	private List<ViewHolder> mViewHolders = new ArrayList<ViewHolder>();
	
	public void initWithData(List<CartItem> data) {
		mItems = data;
		// This return happens before mViewHolders is cleared, so a null or empty list leaves the
		// earlier holders in place.
		if (mItems == null || mItems.isEmpty()) {
			return;
		}
		
		Log.d("DEBUG", "PRODUCT SIZE:" + mItems.size());
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Cleared before rebuilding so holder indices restart at zero and line up with mItems
		// again.
		mViewHolders.clear();
		for (int i = 0; i < mItems.size(); ++i) {
			CartItem item = mItems.get(i);
			View convertView = createItemView(inflater);
			bindData(convertView, i, item.getProduct());
			// Each row fills the width and wraps its content height.
			this.addView(convertView, createLayoutParams());
		}
	}
	
	private LayoutParams createLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns null, not an empty list, when there are no items. Each comment carries the item's
	 * product, the typed text, the current user from MyApp.sUserInfo and the rating bar's float
	 * value.
	 */
	public ArrayList<CommentItem> buildCommentList() {
		if (mItems == null || mItems.isEmpty()) {
			return null;
		}
		
		ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
		for (int i = 0; i < mItems.size(); ++i) {
			ViewHolder holder = mViewHolders.get(i);
			CartItem item = mItems.get(i);
			CommentItem comment = new CommentItem();
			comment.setProduct(item.getProduct());
			comment.setCommentContent(holder.mAppraiseEt.getText().toString());
			comment.setCommentator(MyApp.sUserInfo);
			comment.setRating(holder.mRatingBar.getRating());
			comments.add(comment);
		}
		return comments;
	}
	
	public boolean checkCommentList(ArrayList<CommentItem> comments) {
		return false;
	}
	
	private void bindData(View convertView, int index, Product product) {
		ViewHolder holder = (ViewHolder)convertView.getTag();
		holder.mProductName.setText(product.getName());
		// The sale price is rounded by Formatter.halfUp and inserted into the unit_price string
		// resource.
		holder.mPriceView.setText(Formatter.getStyledText(getResources(), R.string.unit_price, Formatter.halfUp(product.getSalePrice())));
		ImageLoader.getInstance().displayImage(product.getImageUrl(), holder.mProductIcon, mOptions);
	}
	
	private View createItemView(LayoutInflater inflater) {
		ViewHolder holder = new ViewHolder();
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_comment_item, null);
		holder = new ViewHolder();
		holder.mProductIcon = (ImageView)convertView.findViewById(R.id.product_icon);
		holder.mProductName = (TextView)convertView.findViewById(R.id.product_name);
		holder.mPriceView = (TextView)convertView.findViewById(R.id.price);
		holder.mAppraiseEt = (EditText)convertView.findViewById(R.id.et_content);
		holder.mRatingBar = (RatingBar)convertView.findViewById(R.id.rating_bar);
		convertView.setTag(holder);
		// Registering the holder here ties every inflated row into mViewHolders in creation order,
		// which buildCommentList relies on.
		mViewHolders.add(holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView mProductIcon;
		TextView mProductName;
		TextView mPriceView;
		EditText mAppraiseEt;
		RatingBar mRatingBar;
	}
	
}
