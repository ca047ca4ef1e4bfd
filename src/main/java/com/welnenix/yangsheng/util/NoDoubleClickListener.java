/*
 * Click listener that ignores clicks within one second of the last accepted click and forwards the
 * rest to onNoDoubleClick.
 */
package com.welnenix.yangsheng.util;

import android.view.View;

import java.util.Calendar;

/**
 * 防止快速点击相应点击事件
 *
 *
 */
public abstract class NoDoubleClickListener implements View.OnClickListener
{
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;
	
	@Override
	public void onClick(View v)
	{
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// Strictly greater: taps every 600 ms fire at 0, 1200 and 2400 ms, because rejected taps
		// do not reset lastClickTime.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)
		{
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);

}
