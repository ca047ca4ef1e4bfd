/*
 * A title bar that builds its own children in code: a centred logo and two text buttons pinned to
 * the left and right edges, each vertically centred. Each button click is reported to one optional
 * listener as LEFTLABEL or RIGHTLABEL, so a single callback can tell the two apart.
 */
package com.jx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.R;

public class HaStatusBar extends RelativeLayout {

	public static final String RIGHTLABEL = "rightbtn";
	public static final String LEFTLABEL = "leftbtn";
	
	
	private Button mLBtn = null;
	private Button mRBtn = null;
	private TextView mCView = null;
	/**
	 * One field is reassigned for each child; each child keeps the params object it was given, so
	 * reassigning does not affect earlier children.
	 */
	private RelativeLayout.LayoutParams lp = null;
	private OnStatusBtnListener mlisten = null;
	
	public HaStatusBar(Context context,AttributeSet attrs){
		super(context,attrs);
		
		this.setBackgroundResource(R.drawable.status_bak);
		this.setPadding(10, 1, 10, 1);
		
		mCView = new TextView(context);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCView.setLayoutParams(lp);
		mCView.setBackgroundResource(R.drawable.status_logo);
		this.addView(mCView);
		
		mLBtn = new Button(context);
		mLBtn.setTextSize(18f);
		mLBtn.setBackgroundResource(R.drawable.charactor_back);
		mLBtn.setTextColor(0xb033ff00);
		mLBtn.setShadowLayer(1.2f, 1, 1, 0xFF000000);
		mLBtn.setPadding(10, 4, 10, 4);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mLBtn.setLayoutParams(lp);
		this.addView(mLBtn);
		mLBtn.setOnClickListener(new Button.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clicks made before setOnListener, or after it is given null, are ignored.
				if(mlisten != null)
					mlisten.onClick(LEFTLABEL);
			}
		});
		
		mRBtn = new Button(context);
		mRBtn.setTextSize(18f);
		mRBtn.setBackgroundResource(R.drawable.charactor_back);
		mRBtn.setTextColor(0xb033ff00);
		mRBtn.setShadowLayer(1.2f, 1, 1, 0xFF000000);
		mRBtn.setPadding(10, 4, 10, 4);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mRBtn.setLayoutParams(lp);
		this.addView(mRBtn);
		mRBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if(mlisten != null)
					mlisten.onClick(RIGHTLABEL);
			}
		});
	}
	
	/**
	 * Both captions are set together; pass the current text to keep one unchanged.
	 */
	public void setText(String left,String right){
		mLBtn.setText(left);
		mRBtn.setText(right);
	}

	public void setOnListener(OnStatusBtnListener listen){
		mlisten = listen;
	}
	
	/**
	 * Receives the string constant of the button that was clicked.
	 */
	public interface OnStatusBtnListener{
		public void onClick(String str);
	}
}
