/*
 * Shows a lecture's title and text in a panel that slides up on open and slides down before the
 * screen closes. The lecture comes through the static setLectureItem and is consumed once on
 * creation. After a configuration change, the item kept by onRetainNonConfigurationInstance is
 * used instead. Both the back button and the back key go through the overridden finish, so the
 * hide animation plays before the activity ends.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.v2.R;

public class LectureLrcActivity extends Activity implements View.OnClickListener
{
	/**
	 * Hand-off slot filled before launch and cleared once read.
	 */
	private static LectureItem mstItem = null;
	
	private Button mBack = null;
	
	private TextView mPlayTitle = null;
	
	private TextView mLrc = null;
	
	private Animation mAnimShow = null;
	private Animation mAimHide = null;
	
	private RelativeLayout mLectrureLrcView = null;
	
	private LectureItem mItem = null;
	
	public static void setLectureItem(LectureItem item)
	{
		mstItem = item;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lecture_lrc_view);
		if(mstItem!=null)
		{
			mItem = mstItem;
			// Cleared so a later launch without a new item does not reuse this one.
			mstItem = null;
		}
		else
		{
			mItem = (LectureItem)getLastNonConfigurationInstance();
		}
		initAnim();
		initView();
		mLectrureLrcView.clearAnimation();
		mLectrureLrcView.startAnimation(mAnimShow);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return mItem;
	}
	
	private void initView()
	{
		mLectrureLrcView = (RelativeLayout)findViewById(R.id.lectrureLrcView);
		mBack = (Button)findViewById(R.id.back);
		mBack.setOnClickListener(this);
		
		mPlayTitle = (TextView)findViewById(R.id.play_title);
		mPlayTitle.setText(mItem.getmTitle());
		
		mLrc = (TextView)findViewById(R.id.lrcview);
		mLrc.setText(mItem.getmContent());
	}
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch(id)
		{
			case R.id.back:
				finish();
				break;
		}
	}
	private void initAnim()
	{
		// Moves the panel from one own-height below its place up into place over 300 ms.
		mAnimShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		mAnimShow.setDuration(300);
		
		// Reverse of the show animation: slides the panel down by its own height.
		mAimHide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		mAimHide.setDuration(300);
	}
	/**
	 * Defers the real finish until the hide animation ends. The panel is set to GONE first, so it
	 * does not reappear in place once the animation is cleared.
	 */
	@Override
	public void finish()
	{
		mAimHide.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLectrureLrcView.clearAnimation();
				mLectrureLrcView.setVisibility(View.GONE);
				LectureLrcActivity.super.finish();
			}

		});
		mLectrureLrcView.clearAnimation();
		mLectrureLrcView.startAnimation(mAimHide);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			// Routes the key to the animated finish instead of the default back handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
