/*
 * Backs a list of HaExtrContentItem rows, each with a 1-based number, a heading, a state label and
 * a collapsible area that holds optional text and an optional picture. setClicked flips the
 * clicked item and, when it opens, marks every other item closed, so at most one stays expanded
 * after that call. notifyDataSetChanged then redraws the list through getView, which clears
 * bChange the first time it sees it and runs a scale animation. Its listener shows the area when
 * the animation starts and scrolls to the row when it ends, or hides the area when a close
 * animation ends.
 */
package com.jx;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

class HaExtrAboutAdapter extends BaseAdapter {
	private Context mContext;
	private int mSelection = 0;
	private LayoutInflater mInflater;
	private ArrayList<HaExtrAboutBrowser.HaExtrContentItem> mData;
	private int mResource;
	private boolean bOpen = false;
	
	public HaExtrAboutAdapter(Context context, ArrayList<HaExtrAboutBrowser.HaExtrContentItem> itemArray, int resource)
	{
		mContext = context;
		mData = itemArray;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// mData must not be null.
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return (mData.get(index));
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	public void setClicked(int position)
	{
		if (mSelection != position) {
			mSelection = position;
		}
		
		// A position outside the list throws IndexOutOfBoundsException here, since nothing catches
		// it.
		mData.get(position).bOpen = !mData.get(position).bOpen;
		mData.get(position).bChange = true;
		// Others are closed only when the click opens an item. Example: item 0 is open and item 2
		// is clicked; item 2 opens with an animation, and item 0 is set closed without bChange, so
		// getView hides it at once.
		if (mData.get(position).bOpen) {
			for (int i = 0; i < mData.size (); i++) {
				if (i != position) {
					mData.get(i).bOpen = false;
				}
		   	}
		}
		this.notifyDataSetChanged();
	}
	
	public void setDataLst(ArrayList<HaExtrAboutBrowser.HaExtrContentItem> mbr)
	{
		mData = mbr;
		mSelection = 0;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		convertView = mInflater.inflate(mResource, parent, false);
    	}
    	
    	LinearLayout tlayout = (LinearLayout)convertView.findViewById(R.id.extrabout_content);
    	TextView tvHead = (TextView) convertView.findViewById(R.id.extrabout_itemhead);
    	TextView tvNumber = (TextView) convertView.findViewById(R.id.extrabout_itemNum);
    	TextView tvContent = (TextView) convertView.findViewById(R.id.extrabout_itemcontent);
    	TextView tvState = (TextView) convertView.findViewById(R.id.extrabout_itemstate);
    	ImageView mImgView = (ImageView) convertView.findViewById(R.id.extrabout_conimg);
    	
    	HaExtrAboutBrowser.HaExtrContentItem mItem = mData.get(position);
    	tvHead.setText(mItem.nameStr);
    	// Position 0 is shown as 1.
    	tvNumber.setText(String.valueOf(position + 1));
    	
    	// A null text or picture hides its view, so a recycled row shows no leftovers.
    	if (mItem.textStr != null) {
    		tvContent.setVisibility(View.VISIBLE);
    		tvContent.setText(mItem.textStr);
    	} else {
    		tvContent.setVisibility(View.GONE);
    	}
    	
    	if (mItem.picDrawable != null) {
    		mImgView.setVisibility(View.VISIBLE);
    		mImgView.setImageDrawable(mItem.picDrawable);
    	} else {
    		mImgView.setVisibility(View.GONE);
    	}
    	
    	if (mItem.bOpen) {
    		// The state label text and padding switch with the open state.
    		tvState.setText(R.string.item_close);
    		tvState.setPadding(0, 0, 0, 2);
    		if (mItem.bChange) {
    			mItem.bChange = false;
    			Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
    			// The area becomes visible when the animation starts, in openDetail.
    			mAnim.setAnimationListener(new openDetail(tlayout, parent, position));
    			tlayout.setAnimation(mAnim);
    		} else {
    			if (tlayout.getVisibility() == View.GONE) {
    				tlayout.setVisibility(View.VISIBLE);
    			}
    		}
    	} else {
    		tvState.setText(R.string.item_open);
    		tvState.setPadding(0, 4, 0, 0);
    		if (mItem.bChange) {
    			mItem.bChange = false;
    			// Made visible so the shrink can be seen; closeDetail hides it when the animation
    			// ends.
    			tlayout.setVisibility(View.VISIBLE);
    			Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.scales);
    			mAnim.setAnimationListener(new closeDetail(tlayout));
    			tlayout.setAnimation(mAnim);
    		} else {
    			// Steady closed state, which also covers items closed as a side effect of opening
    			// another one.
    			if (tlayout.getVisibility() == View.VISIBLE) {
    				tlayout.setVisibility(View.GONE);
    			}
    		}
    	}
		return convertView;
	}
	
	/**
	 * Shows the area when the animation starts and scrolls only when it ends, so the scroll
	 * happens after the row has grown; parent must be a ListView.
	 */
	class openDetail implements Animation.AnimationListener{
		View v;
		int position;
		ViewGroup parent;
		
		openDetail(View v, ViewGroup parent, int position)
		{
			this.v =  v;
			this.parent = parent;
			this.position = position;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				( (ListView)parent).smoothScrollToPosition(position);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			v.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the area after the close animation has played.
	 */
	class closeDetail implements Animation.AnimationListener{
		View v;
		
		closeDetail(View v)
		{
			this.v =  v;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			v.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

}
