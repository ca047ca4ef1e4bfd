package com.welnenix.yangsheng.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

/** 网页加载进度条: 进度平滑地走到网页报告的值, 到 100 后隐藏. */
public class SlowlyProgressBar {
    private static final int STEP_DELAY_MS = 10;
    private ProgressBar mProgressBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTarget;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mProgressBar == null) {
                return;
            }
            int current = mProgressBar.getProgress();
            if (current < mTarget) {
                mProgressBar.setProgress(current + 1);
                mHandler.postDelayed(this, STEP_DELAY_MS);
            } else if (mTarget >= 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    public SlowlyProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        mProgressBar.setMax(100);
    }

    public void onProgressStart() {
        if (mProgressBar == null) {
            return;
        }
        mHandler.removeCallbacks(mStep);
        mTarget = 0;
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void onProgressChange(int newProgress) {
        if (mProgressBar == null) {
            return;
        }
        mTarget = Math.max(mTarget, newProgress);
        mHandler.removeCallbacks(mStep);
        mHandler.post(mStep);
    }

    public void destroy() {
        mHandler.removeCallbacks(mStep);
        mProgressBar = null;
    }
}
