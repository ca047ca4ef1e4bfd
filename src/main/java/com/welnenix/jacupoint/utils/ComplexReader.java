/*
 * A collapsible content panel built in code: a fixed-height title bar with a "+"/"-" marker and
 * two one-pixel lines, then a ScrollView holding an optional picture and optional text for one
 * AboutJxData item. The ScrollView is collapsed by giving it height 0 and expanded by giving it
 * WRAP_CONTENT. mStretchMode records which state holds, using Constants.STRECTIN and STRECTOUT,
 * and tapping the title flips it. setComplexReader must run once before any tap or stretch call,
 * because it creates the title text and the ScrollView those calls use. Release recycles the
 * loaded picture.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnenix.jacupoint.R;

public class ComplexReader extends RelativeLayout{

	private ImageView mImView;
	private TextView mDesStr;
	private ScrollView mSV;
	private Context mCtx;
	private View mTitleBg;
	private TextView mTitle;
	private View mLine1;
	private TextView mAddOrSub;
	private LayoutParams mLparams;
	private int mStretchMode;
	private View mLine2;

	/**
	 * This field is static, so each constructor overwrites it with the same dimension and all
	 * instances share it.
	 */
	public static int COMPLEXREADERTITLEHEI;

	public ComplexReader(Context context) {
		this(context, null);
	}

	public ComplexReader(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.windowTitleStyle);
	}

	public ComplexReader(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		
		COMPLEXREADERTITLEHEI = (int) getResources().getDimension(R.dimen.complex_reader_hei);

		// mLparams is reassigned for each child, so every addView receives its own params object.
		mLparams = new LayoutParams(LayoutParams.FILL_PARENT,
				COMPLEXREADERTITLEHEI);

		mTitleBg = new View(context);
		// Ids 1–4 here and 5–7 in setComplexReader keep sibling ids distinct for the BELOW rules.
		mTitleBg.setId(1);
		mTitleBg.setBackgroundResource(R.drawable.item_bg);
		mTitleBg.setClickable(true);
		addView(mTitleBg, mLparams);
		
		mTitleBg.setClickable(true);
		mTitleBg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action != MotionEvent.ACTION_DOWN
						&& action != MotionEvent.ACTION_MOVE) {
					mTitleBg.setBackgroundResource(R.drawable.item_bg);
				} else {
					mTitleBg.setBackgroundResource(R.drawable.item_bg);
				}
				// Not consuming the touch lets the click listener below still run.
				return false;
			}
		});
		mTitleBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap on the title bar switches between collapsed and expanded.
				if(mStretchMode == Constants.STRECTIN){
					StrectOutComplexReader();
				}
				else{
					StrectInComplexReader();
				}
			}
		});
		
		mAddOrSub = new TextView(context);
		mAddOrSub.setId(2);
		mAddOrSub.setText("+  ");
		mAddOrSub.setTextColor(Color.WHITE);
		// 文字阴影 设置文字阴影
		mAddOrSub.setShadowLayer(1.5F, // 阴影弥漫的半径
				1.2F, // 阴影在水平方向的距离
				1.2F, // 阴影在垂直方向的距离
				Color.BLACK // 阴影颜色
		);
		mAddOrSub.setTextSize(16);
		mAddOrSub.setGravity(Gravity.CENTER_VERTICAL);
		mLparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, COMPLEXREADERTITLEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mAddOrSub, mLparams);

		mLine1 = new View(mCtx);
		mLine1.setId(3);
		mLine1.setBackgroundColor(Color.WHITE);
		mLparams = new LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		mLparams.addRule(RelativeLayout.BELOW, mTitleBg.getId());
		addView(mLine1, mLparams);
		
		mLine2 = new View(mCtx);
		mLine2.setId(4);
		mLine2.setBackgroundColor(Color.BLACK);
		mLparams = new LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		mLparams.addRule(RelativeLayout.BELOW, mLine1.getId());
		addView(mLine2, mLparams);
	}

	/**
	 * width is the pixel width the picture is scaled to. Any stretchMode other than STRECTOUT
	 * leaves the panel collapsed with "+".
	 */
	public void setComplexReader(int width, AboutJxData.AboutDataItem about, int stretchMode)
	{
		String gapstr = "  ";
		String title = about.mTitle;
		mStretchMode = stretchMode;
		String text = AboutJxData.loadText(mCtx, about);			         // 文字（可能为空）
		final Bitmap pic = AboutJxData.loadBitmap(mCtx, about);			// 图片（可能为空）
		

		mTitle = new TextView(mCtx);
		mTitle.setId(5);
		mTitle.setText(gapstr + title);
		mTitle.setTextSize(16);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setShadowLayer(1.5F, // 阴影弥漫的半径
				1.2F, // 阴影在水平方向的距离
				1.2F, // 阴影在垂直方向的距离
				Color.BLACK // 阴影颜色
		);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mLparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				COMPLEXREADERTITLEHEI);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mTitle, mLparams);
		
		mSV = new ScrollView(mCtx);
		// Height 0 is the collapsed state.
		mLparams = new LayoutParams(LayoutParams.FILL_PARENT,
				0);
		mLparams.addRule(RelativeLayout.BELOW, mLine2.getId());
		addView(mSV, mLparams);

		LinearLayout vLayout = new LinearLayout(mCtx);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		vLayout.setBackgroundResource(R.drawable.tilebg2);

		if(pic != null)
		{
			mImView = new ImageView(mCtx);
			mImView.setId(6);
			mImView.setImageBitmap(pic);
			picBitmap = pic;
			mImView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Keeps the picture's aspect ratio at the given width: width 480 with a 600×300
			// picture gives height 240.
			int height = (int)((float)(width * pic.getHeight()) / pic.getWidth());
			mLparams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					height);
			vLayout.addView(mImView, mLparams);
		}

		// text and pic may each be null; only the parts present are added.
		if(text != null){
			mDesStr = new TextView(mCtx);
			mDesStr.setId(7);
			mDesStr.setText(text);
			mDesStr.setTextSize(16);
			mDesStr.setTextColor(Color.rgb(50, 0, 0));

			mLparams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			vLayout.addView(mDesStr, mLparams);
		}

		mSV.addView(vLayout);
		
		if(stretchMode == Constants.STRECTOUT){
			mStretchMode = Constants.STRECTOUT;
			mAddOrSub.setText("-  ");
			RelativeLayout.LayoutParams lparams = (LayoutParams) mSV.getLayoutParams();
			lparams.height = LayoutParams.WRAP_CONTENT;
			mSV.setLayoutParams(lparams);
		}
	}
	
	public void StrectInComplexReader(){
		mStretchMode = Constants.STRECTIN;
		mAddOrSub.setText("+  ");
		RelativeLayout.LayoutParams lparams = (LayoutParams) mSV.getLayoutParams();
		lparams.height = 0;
		mSV.setLayoutParams(lparams);
	}
	
	public void StrectOutComplexReader(){
		mStretchMode = Constants.STRECTOUT;
		mAddOrSub.setText("-  ");
		RelativeLayout.LayoutParams lparams = (LayoutParams) mSV.getLayoutParams();
		lparams.height = LayoutParams.WRAP_CONTENT;
		mSV.setLayoutParams(lparams);
		
		// Only expanding plays the scale animation; collapsing changes the height at once.
		Animation aniScale = AnimationUtils.loadAnimation(mCtx, R.anim.animscale);
		mSV.setAnimation(aniScale);
	}
	
	public int GetStrectState(){
		return mStretchMode;
	}
	
	/**
	 * This recycles the picture shown in mImView, so call it only once the panel is no longer
	 * displayed.
	 */
	public void Release()
	{
		if(picBitmap != null) picBitmap.recycle();
	}
	private Bitmap picBitmap;
}
