/*
 * Backs a list of HaItem entries, each showing a heading above a body that expands and collapses.
 * setClicked flips an item's bOpen flag and sets bChange, then calls notifyDataSetChanged so the
 * list redraws through getView. getView clears bChange the first time it sees it and plays a scale
 * animation, whose listener sets the body's visibility at animation start or end. Items with no
 * pending change just have their visibility brought into line with bOpen. The one row at
 * mXueWeiPos shows its content in an HaTableTextView rather than a plain TextView.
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
import android.widget.ListView;
import android.widget.TextView;

class HaContentAdapter extends BaseAdapter {
	private Context mContext;
	private int mSelection = 0;
	private LayoutInflater mInflater;
	private HaItemContent.HaItem[] mData;
	private int mResource;
	/**
	 * Row whose content getView casts to HaTableViewOriginData, while every other row's content is
	 * cast to String, so each item's content type must match its position.
	 */
	private int mXueWeiPos = 0;
	
	public HaContentAdapter(Context context, HaItemContent.HaItem[] data, int resource, int xueweiPos)
	{
		mContext = context;
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mXueWeiPos = xueweiPos;
	}
	
	@Override
	public int getCount() {
		// A null array yields an empty list; getItem and getView index mData directly and rely on
		// getCount keeping positions in range.
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		return (mData [position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setClicked(int position)
	{
		if (mSelection != position) {
			mSelection = position;
		}
		
		if (mData != null) {
			// An out-of-range position throws inside the try, so it is only printed, and
			// notifyDataSetChanged still runs.
			try {
				mData[position].bOpen = !mData[position].bOpen;
				// bChange makes the next getView for this row animate once and then clear the
				// flag.
				mData[position].bChange = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		this.notifyDataSetChanged();
	}
	
	public void setDataLst(HaItemContent.HaItem[] mbr)
	{
		mData = mbr;
		// The bOpen and bChange flags of the new items are kept as they are, so rows already
		// marked open show expanded.
		mSelection = 0;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		convertView = mInflater.inflate(mResource, parent, false);
    	}
    	
    	TextView tvHead = (TextView) convertView.findViewById(R.id.detail_itemhead);
    	TextView tvContent = (TextView) convertView.findViewById(R.id.detail_itemcontent);
    	HaTableTextView tvTable = (HaTableTextView) convertView.findViewById(R.id.detail_tablecontent);
    	
    	HaItemContent.HaItem item = mData[position];
    	tvHead.setText(item.tag);
    	
    	if (position == mXueWeiPos) {
    		tvContent.setVisibility(View.GONE);
    		tvTable.setTableViewOriginData((HaTableTextView.HaTableViewOriginData)item.content);
    		// From here on tvContent points at the table view, so the open and close handling
    		// below acts on whichever view this row displays.
    		tvContent = tvTable;
    	} else {
    		tvTable.setVisibility(View.GONE);
    		tvContent.setMovementMethod(null);
    		tvContent.setText((String) item.content);
    	}
    	
    	if (item.bOpen) {
    		// Opening: openDetail makes the body visible when the animation starts rather than
    		// here, and scrolls the list to this row.
    		if (item.bChange) {
    			item.bChange = false;
    			Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale);
    			mAnim.setAnimationListener(new openDetail(tvContent, parent, position));
    			tvContent.setAnimation(mAnim);
    		} else {
    			// Steady open state: a recycled row view may still hold GONE from a closed item,
    			// so it is made visible again.
    			if (tvContent.getVisibility() == View.GONE) {
    				tvContent.setVisibility(View.VISIBLE);
    			}
    		}
    	} else {
    		if (item.bChange) {
    			item.bChange = false;
    			// Closing: the body must be visible for the shrink animation to be seen, and
    			// closeDetail hides it when the animation ends.
    			tvContent.setVisibility(View.VISIBLE);
    			Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.scales);
    			mAnim.setAnimationListener(new closeDetail(tvContent));
    			tvContent.setAnimation(mAnim);
    		} else {
    			// Steady closed state: hides a body left visible by a recycled row view.
    			if (tvContent.getVisibility() == View.VISIBLE) {
    				tvContent.setVisibility(View.GONE);
    			}
    		}
    	}
		return convertView;
	}
	
	/**
	 * Shows the body as soon as the open animation starts and smooth-scrolls the list to the row;
	 * parent must be a ListView or the cast fails, and the scroll needs API level 8 (FROYO), where
	 * smoothScrollToPosition was added.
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
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			v.setVisibility(View.VISIBLE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				( (ListView)parent).smoothScrollToPosition(position);
			}
		}
	}
	
	/**
	 * Hides the body only after the close animation ends, so the shrink stays visible while it
	 * plays.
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
