/*
 * An ImageView that fades its alpha from 0.2 to 0.7 and back whenever it is shown. Every
 * constructor calls init, which builds the animation once, so show and hide can rely on it. show
 * makes the view visible and starts the pulse if it is idle; hide cancels the pulse and removes
 * the view from layout.
 */
package com.welnenix.moxa.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ChannelBackground extends ImageView {
	private AnimatorSet animatorSet;
	private Animation animation;

	public ChannelBackground(Context context) {
		super(context);
		init();
	}

	public ChannelBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChannelBackground(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0.2f, 0.7f);
		anim.setDuration(3000);
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "alpha", 0.7f, 0.2f);
		anim1.setDuration(3000);
		animatorSet = new AnimatorSet();
		// The two 3-second fades run one after the other and the set does not repeat, so each show
		// plays a single 6-second pulse.
		animatorSet.playSequentially(anim, anim1);
	}
	
	public void hide() {
		// Cancelling leaves alpha wherever the fade had reached; the next show restarts the fade
		// from 0.2.
		if(animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		setVisibility(View.GONE);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
		if(!animatorSet.isRunning()) {
			animatorSet.start();
		}
	}
	
}
