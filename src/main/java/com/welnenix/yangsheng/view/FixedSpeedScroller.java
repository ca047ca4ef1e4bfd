/*
 * Replaces a scroller's requested animation time with a fixed one, mDuration (1000 ms unless
 * changed). Both startScroll overloads pass mDuration on to Scroller. link installs this object as
 * a ViewPager's internal scroller by reflection, so that pager's page changes animate at this
 * fixed duration.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {
	
	private int mDuration = 1000;
	
	public FixedSpeedScroller(Context context) {
		super(context);
	}
	
	public FixedSpeedScroller(Context context, Interpolator interpolator) {
	    super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is discarded.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
	
	public void setDuration2(int duration) {
		mDuration = duration;
	}
	
	public int getDuration2() {
		return mDuration;
	}

	public boolean link(ViewPager viewPager, int duration) {
		try {
			// replace the ViewPager's private scroller with this one
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			// A zero or negative duration keeps the current value.
			if(duration > 0) {
				this.setDuration2(duration);
			}
			scroller.set(viewPager, this);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
