/*
 * Button that, after a long press, calls a RepeatListener right away and then every interval
 * milliseconds while it stays pressed. The long-click handler resets the start time and count and
 * posts the repeater. onTouchEvent removes the repeater on release or cancel. Each callback gets
 * the time since the long press and a count that starts at 0.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按住不放时按间隔重复回调的按钮(调节温度/时间)
 */
public class LongClickButton extends Button {

    public interface RepeatListener {
        void onRepeat(android.view.View v, long duration, int repeatcount);
    }

    private RepeatListener mListener;
    /**
     * Gap in ms between repeats; setRepeatListener replaces this default.
     */
    private long mInterval = 500;
    /**
     * Zero means no repeat run is active, so onTouchEvent skips removing callbacks.
     */
    private long mStartTime;
    private int mRepeatCount;

    private final Runnable mRepeater = new Runnable() {
        @Override
        public void run() {
            doRepeat();
            // The repeater reschedules itself only while the button is pressed, so the loop also
            // stops by itself.
            if (isPressed()) {
                postDelayed(this, mInterval);
            }
        }
    };

    public LongClickButton(Context context) {
        super(context);
        init();
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnLongClickListener(v -> {
            mStartTime = SystemClock.elapsedRealtime();
            mRepeatCount = 0;
            post(mRepeater);
            // Returning true consumes the long click, so no ordinary click fires on release.
            return true;
        });
    }

    public void setRepeatListener(RepeatListener l, long interval) {
        mListener = l;
        mInterval = interval;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStartTime != 0) {
            removeCallbacks(mRepeater);
            mStartTime = 0;
        }
        return super.onTouchEvent(event);
    }

    private void doRepeat() {
        if (mListener != null) {
            // Example: with interval 500, the calls at about 0, 500 and 1000 ms get counts 0, 1
            // and 2.
            mListener.onRepeat(this, SystemClock.elapsedRealtime() - mStartTime, mRepeatCount++);
        }
    }
}
