/*
 * A frame that inflates a layout holding a looping image and a hint text, and drives the image's
 * AnimationDrawable. show reveals the image and starts the animation, showHintsOnly hides the
 * image, sets the hint and stops it, and hide hides the whole bar and stops it. init runs from the
 * constructor and calls getLayoutResId, so a subclass overriding it runs before the subclass's own
 * fields are initialised.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class LoadingBar extends FrameLayout {

	private ImageView mLoopView;
	private AnimationDrawable mLoadingDrawable;
	private TextView mHintView;
	
	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Any other drawable type is ignored, leaving both the image and the animation unchanged.
	 */
	public void setAnimationDrawable(Drawable d){
		if(d instanceof AnimationDrawable){
			mLoadingDrawable = (AnimationDrawable)d;
			mLoopView.setImageDrawable(d);
		}		
	}
	
	public void setTextColor(int color){
		mHintView.setTextColor(color);
	}

	private void init(){
		Context ctx = getContext();
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(getLayoutResId(), null);
		mLoopView = (ImageView)view.findViewById(R.id.loop_view);
		mHintView = (TextView)view.findViewById(R.id.loop_hint);
		Drawable d = mLoopView.getDrawable();
		// If the layout image is not an AnimationDrawable, mLoadingDrawable stays null and show or
		// hide only toggle visibility.
		if(d != null && d instanceof AnimationDrawable){
			mLoadingDrawable = (AnimationDrawable)d;
		}
		addView(view);
	}


	protected int getLayoutResId(){
		return R.layout.page_load_animation;
	}

	/**
	 * Leaves the hint text as it is; the isRunning check avoids restarting an animation that is
	 * already playing.
	 */
	public void show(){
		if(getVisibility() != View.VISIBLE){
			setVisibility(View.VISIBLE);
		}
		mLoopView.setVisibility(View.VISIBLE);
		if(mLoadingDrawable != null && !mLoadingDrawable.isRunning()){
			mLoadingDrawable.start();
		}
	}
	
	public void showHintsOnly(int stringId){
		if(getVisibility() != View.VISIBLE){
			setVisibility(View.VISIBLE);
		}
		mLoopView.setVisibility(View.GONE);
		mHintView.setText(stringId);
		if(mLoadingDrawable != null && mLoadingDrawable.isRunning()){
			mLoadingDrawable.stop();
		}
	}

	public void hide(){
		if(getVisibility() != View.GONE){
			setVisibility(View.GONE);
		}
		if(mLoadingDrawable != null && mLoadingDrawable.isRunning()){
			mLoadingDrawable.stop();
		}
	}
	
	public void setText(String text){
		mHintView.setText(text);
	}
}
