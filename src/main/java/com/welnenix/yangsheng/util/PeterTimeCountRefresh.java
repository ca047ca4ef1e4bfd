package com.welnenix.yangsheng.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.welnenix.yangsheng.ui.ui.NewHuShenFuFragment;

import java.text.DecimalFormat;

public class PeterTimeCountRefresh extends CountDownTimer {

	private TextView button;// 倒计时控件
	private long millisUntilFinished;// 剩余倒计时时间
	private NewHuShenFuFragment mNewHuShenFuFragment;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive {@link #onTick(long)}
	 *            callbacks.
	 */
	public PeterTimeCountRefresh(long millisInFuture, long countDownInterval, TextView button,
			NewHuShenFuFragment myHuShenFuFragment) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.mNewHuShenFuFragment = myHuShenFuFragment;
	}

	/*
	 * Callback fired on regular interval.
	 *
	 * @param millisUntilFinished The amount of time until finished.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		this.millisUntilFinished = millisUntilFinished;
		// 防止计时过程中重复点击
		button.setClickable(false);

		long l_sec = (millisUntilFinished % (60 * 1000)) / 1000;// 得到秒
		DecimalFormat df = new DecimalFormat("##.##");

		String minute = df.format(l_sec);
		if (minute.length() < 2) {
			minute = "0" + minute;
		}

		int l_min = (int) Math.floor((double) millisUntilFinished / (1000 * 60));// 得到分钟
		String sm = String.valueOf(l_min);
		if (sm.length() < 2) {
			sm = "0" + sm;
		}
		button.setText(sm + ":" + minute);

		if (mNewHuShenFuFragment != null) {
			mNewHuShenFuFragment.getDownTime(sm, minute);
		}
	}

	/*
	 * Callback fired when the time is up.
	 */
	@Override
	public void onFinish() {
		button.setText("00:00");
		button.setClickable(true);
		if (mNewHuShenFuFragment != null) {
			mNewHuShenFuFragment.getDownTime("00", "00");
		}
	}
}
