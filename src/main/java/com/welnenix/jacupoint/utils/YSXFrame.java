/*
 * Builds one list row out of several child views: a colored square on the left, a full-width
 * description text, a ">" marker on the right, and two 1-pixel lines. SetYSXInfo sets the square's
 * background resource and stores the key. It also sets the row text, which getSummarize looks up
 * from two parallel string arrays. Tapping the description sends the stored key to the listener
 * registered through SetOnClickYSXListener.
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

public class YSXFrame extends RelativeLayout {
	TextView mNoTView,mDesTView;
	RelativeLayout.LayoutParams mLparams;
	Context mCtx;
	/**
	 * These fields are static, so every constructor call overwrites them with the same values for
	 * all instances.
	 */
	static int YSXFRAMEHEI,YSXLEFTNOWID;
	private int clrMargin = 30;
	private int clrSize ;
	CharSequence mYsxName;
	public YSXFrame(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		this.mCtx = ctx;
		YSXFRAMEHEI = (int) getResources().getDimension(R.dimen.ysx_frame_hei);
		YSXLEFTNOWID = (int) getResources().getDimension(R.dimen.ysx_no_wid);
		clrSize = (int) getResources().getDimension(R.dimen.ysx_clr_hei);
		mDesTView = new TextView(ctx);
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, YSXFRAMEHEI);
		mLparams.rightMargin = clrMargin;
		mLparams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The description view is added first and given id 1, so the ">" marker and the white line
		// can position themselves against it with ALIGN_RIGHT and BELOW.
		mDesTView.setId(1);
		mDesTView.setText("");
		mDesTView.setTextSize(18);
		// The left padding moves the text right; the colored square, added later, is drawn over
		// the left edge of this view.
		mDesTView.setPadding(YSXLEFTNOWID, 0, 0, 0);
		mDesTView.setTextColor(Color.parseColor("#636363"));
		mDesTView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mDesTView.setBackgroundColor(Color.WHITE);
		addView(mDesTView,mLparams);
		mDesTView.setClickable(true);
		// The background is set to white on every action. Returning false lets the touch reach the
		// click listener below.
		mDesTView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					mDesTView.setBackgroundColor(Color.WHITE);
				}else{
					mDesTView.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
		mDesTView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onYSXClick(mYsxName);
			}
		});
		TextView tView = new TextView(ctx);
		// The marker is 36 pixels wide and aligned to the right edge of the description. Because
		// the description has rightMargin clrMargin, the marker also ends clrMargin from the
		// parent's right edge.
		mLparams = new RelativeLayout.LayoutParams(36, YSXFRAMEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_RIGHT,mDesTView.getId());
		tView.setText(">");
		tView.setTextSize(18);
		tView.setTextColor(Color.parseColor("#DBDBDB"));
		tView.setGravity(Gravity.CENTER);
		addView(tView,mLparams);
		mNoTView = new TextView(ctx);

		mLparams = new RelativeLayout.LayoutParams(clrSize,clrSize);
		mLparams.addRule(RelativeLayout.CENTER_VERTICAL);
		mLparams.leftMargin = clrMargin;
		mNoTView.setId(2);
		mNoTView.setText("");
		mNoTView.setTextSize(18);
		mNoTView.setTextColor(Color.WHITE);
		mNoTView.setGravity(Gravity.CENTER);
		addView(mNoTView,mLparams);
		mNoTView.setClickable(false);

		View vLine = new View(mCtx);
		vLine.setId(3);
		vLine.setBackgroundColor(Color.WHITE);
		// A white line goes directly below the description, and a gray line is pinned to the
		// parent's bottom.
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(RelativeLayout.BELOW,mDesTView.getId());
		addView(vLine,mLparams);
		vLine = new View(mCtx);
		vLine.setId(4);
		vLine.setBackgroundColor(Color.parseColor("#DBDBDB"));
		mLparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(vLine,mLparams);
	}
	public YSXFrame(Context ctx) {
		this(ctx, null);
	}
	public YSXFrame(Context ctx, AttributeSet attrs) {
		// The two-argument constructor passes windowTitleStyle as the default style attribute.
		this(ctx, attrs, android.R.attr.windowTitleStyle);
	}
	/**
	 * resColor is a resource id for setBackgroundResource, not an ARGB value. summarize must be a
	 * String, because getSummarize casts it.
	 */
	public void SetYSXInfo(int resColor,CharSequence summarize){
		mNoTView.setBackgroundResource(resColor);
		mYsxName = summarize;
		mDesTView.setText(getSummarize(summarize));
	}
	public String getSummarize(CharSequence ysx){
		String[] ysxArr = getResources().getStringArray(R.array.ysx_key);
		String[] summarizeArr = getResources().getStringArray(R.array.ysx_summarize);
		for(int i=0;i<ysxArr.length;i++){
			// The match must be exact. For example, a key equal to ysxArr[2] returns ysxArr[2] +
			// "---" + summarizeArr[2], so both arrays must line up index by index. A null ysx or a
			// non-String CharSequence throws here.
			if(((String)ysx).compareTo(ysxArr[i]) == 0)
				return ysxArr[i]+"---"+summarizeArr[i];
		}
		// When no key matches, the method returns null, which TextView.setText shows as empty
		// text.
		return null;
	}
	public interface OnClickYSXListener{
		public abstract void onYSXClick(CharSequence ysx);
	}
	/**
	 * The listener stays null until it is set; clicks are ignored while it is null.
	 */
	OnClickYSXListener listener;
	public void SetOnClickYSXListener(OnClickYSXListener l){
		listener = l;
	}
}
