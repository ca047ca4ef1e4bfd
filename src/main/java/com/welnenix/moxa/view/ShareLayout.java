/*
 * Lays out one inflated item per ShareSDKInfo in a horizontal row and highlights the item last
 * tapped. initWithData replaces all children, tags each item with its list position and spaces it
 * from the previous one. onClick uses that tag to give the matching child a dark gray background
 * and make the rest transparent.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.moxa.R;
import com.welnenix.moxa.model.ShareSDKInfo;

import java.util.ArrayList;

public class ShareLayout extends LinearLayout implements OnClickListener {

	private ArrayList<ShareSDKInfo> sdkList;
	
	private int spacing = 20;
	
	class ViewHolder {
		
		ImageView iconView;
		
		TextView nameView;
	}
	
	public ShareLayout(Context context) {
		super(context);
		init();
	}
	
	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(HORIZONTAL);
		
		// Replaces the default of 20 with the medium_margin dimension, in pixels.
		spacing = getResources().getDimensionPixelSize(R.dimen.medium_margin);
		
		System.out.println("spacing:" + spacing);
	}
	
	/**
	 * A null list leaves the row empty.
	 */
	public void initWithData(ArrayList<ShareSDKInfo> sdkList) {
		removeAllViews();
		
		this.sdkList = sdkList;
		if (sdkList == null) {
			return;
		}
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < sdkList.size(); i++) {
			View view = createItemView(inflater, i, sdkList.get(i));
			addView(view, createParams(i));
		}
	}
	
	private LayoutParams createParams(int index) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only items after the first get a left margin, so the spacing sits between items and not
		// before the first one.
		if (index != 0) {
			params.leftMargin = spacing;
		}
		return params;
	}

	private View createItemView(LayoutInflater inflater, int index, ShareSDKInfo shareSDKInfo) {
		ViewHolder viewHolder = new ViewHolder();
		
		View view = inflater.inflate(R.layout.item_share_sdk, null);
		viewHolder.iconView = (ImageView) view.findViewById(R.id.sdk_icon);
		viewHolder.nameView = (TextView) view.findViewById(R.id.sdk_name);
		viewHolder.nameView.setText(shareSDKInfo.getName());
		
		view.setTag(index);
		view.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		final int index = (Integer) v.getTag();
		Resources res = getResources();

		// The tag works as a child index because children are added in list order with tag i;
		// tapping the third item highlights child 2.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (i == index) {
				view.setBackgroundColor(res.getColor(R.color.dark_gray));
			} else {
				view.setBackgroundColor(res.getColor(android.R.color.transparent));
			}
		}
	}

}
