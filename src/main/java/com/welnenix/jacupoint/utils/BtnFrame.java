/*
 * Builds one tappable list row in code: a full-width background view of fixed height, a ">" marker
 * at the right edge, and two one-pixel divider lines stacked under it. Taps on the background view
 * go to the listener given to setOnClickListener, with the row itself passed as the clicked view,
 * so callers can read getJingLuoName from it. setText adds the left-hand label and records its
 * text as that name.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.jacupoint.R;

public class BtnFrame extends RelativeLayout {
	
	private final static String ITEM_BG_COLOR = "#ffffff";
	private final static String ITEM_DILEVER_COLOR = "#c9bc9c";

	Context mCtx;
	String mJingLuo;
	RelativeLayout mRlayout;
	

	OnClickListener mJingLuoClickListener = null;

	public BtnFrame(Context context) {
		this(context, null);
	}

	public BtnFrame(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.windowTitleStyle);
	}

	public BtnFrame(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;

		mRlayout = new RelativeLayout(context);

		// mHei is set here, before any child is laid out, and setText reuses it for the label
		// height.
		mHei = (int) getResources().getDimension(R.dimen.stretch_title_hei);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, mHei);

		final View viewbg = new View(context);
		// The explicit ids 1, 2 and 3 let the divider lines anchor below their siblings through
		// RelativeLayout BELOW rules.
		viewbg.setId(1);
		viewbg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
		viewbg.setClickable(true);
		viewbg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent m) {
				int action = m.getAction();
				if (action != MotionEvent.ACTION_DOWN
						&& action != MotionEvent.ACTION_MOVE) {
					viewbg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
				} else {
					viewbg.setBackgroundColor(Color.parseColor(ITEM_BG_COLOR));
				}
				// Returning false leaves the event unconsumed, so the view's own click handling
				// still runs and the click listener below fires.
				return false;
			}

		});
		viewbg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (mJingLuoClickListener != null) {
					// Passes BtnFrame.this rather than the inner view, so the receiver gets the
					// row and can ask it for its name.
					mJingLuoClickListener.onClick(BtnFrame.this);
				}
			}
		});
		mRlayout.addView(viewbg, lp);

		TextView tv2 = new TextView(context);
		tv2.setId(2);
		tv2.setText(">  ");
		tv2.setTextSize(16);
		tv2.setTextColor(Color.parseColor("#ffffff"));
		tv2.setGravity(Gravity.CENTER_VERTICAL);

		// 添加文字阴影 设置文字阴影
		tv2.setShadowLayer(1.5F, // 阴影弥漫的半径
				1.2F, // 阴影在水平方向的距离
				1.2F, // 阴影在垂直方向的距离
				Color.BLACK // 阴影颜色
		);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mHei);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlayout.addView(tv2, lp);

		View vi1 = new View(mCtx);
		vi1.setId(3);
		vi1.setBackgroundColor(Color.parseColor(ITEM_DILEVER_COLOR));
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		lp.addRule(RelativeLayout.BELOW, viewbg.getId());
		mRlayout.addView(vi1, lp);
		
		// The second divider gets no id, since it only needs to sit below vi1.
		View vi2 = new View(mCtx);
		vi2.setBackgroundColor(Color.parseColor("#DBDBDB"));
		lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		lp.addRule(RelativeLayout.BELOW, vi1.getId());
		mRlayout.addView(vi2, lp);

		addView(mRlayout);
	}

	int mHei;

	/**
	 * Each call adds another TextView. txt must be a String because it is cast for getJingLuoName.
	 * gapstr is prepended as leading spacing, e.g. "  " + "name".
	 */
	public void setText(CharSequence gapstr, CharSequence txt) {

		TextView tv = new TextView(mCtx);
		mJingLuo = (String) txt;
		tv.setText(gapstr.toString() +  txt);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#57A424"));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mHei);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRlayout.addView(tv, lp);
	}
	
	public String getJingLuoName(){
		return mJingLuo;
	}

	/**
	 * The listener is stored and never passed to the superclass, so only taps on the background
	 * view trigger it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mJingLuoClickListener = l;
	}
}
