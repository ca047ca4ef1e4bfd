/*
 * A modal picker for a time of day, with one cyclic wheel for hours 0–23 and one for minutes 0–59.
 * The constructor stores the starting hour and minute and the screen width. onCreate runs on first
 * show; it builds and positions the wheels and wires their listeners. Those listeners copy each
 * wheel's value into mHour and mMinute, and the Close, Cancel and OK buttons pass both values to
 * the OnClickListener given through setListener before dismissing.
 */
package com.welnenix.moxa.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.welnenix.moxa.R;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class TimeSettingDialog extends Dialog implements View.OnClickListener {
    /**
     * Bounds for both wheels; the SECOND pair is used for the minute wheel, so its range 0–59
     * holds minutes.
     */
    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MIN_SECOND = 0;
    public static final int MAX_SECOND = 59;

    private WheelView mHourSetting;
    private WheelView mSecondSetting;

    private Button mCloseButton;
    private Button mCancelButton;
    private Button mOKButton;

    /**
     * Last selected values, kept in step with the wheels by both listeners and passed out on every
     * button press.
     */
    private int mHour = 0;
    private int mMinute = 0;
    private Context mContext;

    /**
     * Read once in the constructor and used only to scale the wheel text.
     */
    private int mScreenWidth = 0;

    public TimeSettingDialog(Context pContext) {
        this(pContext, 0, 0);
    }

    public TimeSettingDialog(Context pContext, int hour, int minute) {
        super(pContext, R.style.Theme_Dialog_Custom);
        this.setCanceledOnTouchOutside(false);
        this.mContext = pContext;
        mHour = hour;
        mMinute = minute;

        // The cast below requires pContext to be an Activity; any other Context throws
        // ClassCastException here.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) pContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
    }
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.dialog_time_setting);

        mHourSetting = (WheelView) findViewById(R.id.hour_setting);
        // "%02d" pads labels to two digits, so 7 shows as 07.
        mHourSetting.setAdapter(new NumericWheelAdapter(MIN_HOUR, MAX_HOUR, "%02d"));
        mHourSetting.setLabel(mContext.getString(R.string.hour));
        // Cyclic wheels let 23 scroll round to 0 and 59 round to 0.
        mHourSetting.setCyclic(true);
        mHourSetting.setTextSize(adjustFontSize(mScreenWidth));

        mSecondSetting = (WheelView) findViewById(R.id.second_setting);
        mSecondSetting.setAdapter(new NumericWheelAdapter(MIN_SECOND, MAX_SECOND, "%02d"));
        mSecondSetting.setLabel(mContext.getString(R.string.min));
        mSecondSetting.setCyclic(true);
        mSecondSetting.setTextSize(adjustFontSize(mScreenWidth));

        // Must run after both wheels are looked up, since it moves them.
        setDefaultTime(mHour, mMinute);

        // scrollListener and wheelListener are field initializers, so they already exist by the
        // time onCreate runs.
        mHourSetting.addScrollingListener(scrollListener);
        mSecondSetting.addScrollingListener(scrollListener);
        mHourSetting.addChangingListener(wheelListener);
        mSecondSetting.addChangingListener(wheelListener);

        mCloseButton = (Button) findViewById(R.id.close);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mOKButton = (Button) findViewById(R.id.ok);

        mCloseButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
    }
    /**
     * Both adapters start at 0, so an item index equals its value and the hour or minute can be
     * passed straight to setCurrentItem. An out-of-range value such as hour 25 or minute -1 falls
     * back to 0.
     */
    private void setDefaultTime(int hour, int minute) {
        if ((hour < MIN_HOUR) || (hour > MAX_HOUR)) {
            mHourSetting.setCurrentItem(MIN_HOUR);
        } else {
            mHourSetting.setCurrentItem(hour);
        }

        if ((minute < MIN_SECOND) || (minute > MAX_SECOND)) {
            mSecondSetting.setCurrentItem(MIN_SECOND);
        } else {
            mSecondSetting.setCurrentItem(minute);
        }
    }
    /**
     * Integer division keeps the text proportional to the width: 1080 px gives 83, and 720 px
     * gives 55.
     */
    private int adjustFontSize(int screenWidth) {
        return (screenWidth / 13);
    }
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // One listener is shared by both wheels; the identity check picks which field to
            // update.
            if (wheel == mHourSetting) {
                mHour = wheel.getCurrentValue();
            } else if (wheel == mSecondSetting) {
                mMinute = wheel.getCurrentValue();
            }
        }
    };



    /**
     * Each callback receives the mHour and mMinute held when the button was pressed.
     */
    public interface OnClickListener {
        void onClose(int hour, int minute);
        void onCancel(int hour, int minute);
        void onOK(int hour, int minute);
    }

    private OnClickListener mListener;

    public void setListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed only after the listener call, and only when a listener has been
        // set.
        int vID = v.getId();
        if (vID == R.id.close) {
            if (null != mListener) {
                mListener.onClose(mHour, mMinute);
                dismiss();
            }
        } else if (vID == R.id.cancel) {
            if (null != mListener) {
                mListener.onCancel(mHour, mMinute);
                dismiss();
            }
        } else if (vID == R.id.ok) {
            if (null != mListener) {
                mListener.onOK(mHour, mMinute);
                dismiss();
            }
        }
    }

    /**
     * Fires on every change during a scroll, so the fields follow the wheels even before the
     * scroll stops.
     */
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == mHourSetting) {
                mHour = wheel.getCurrentValue();
            } else if (wheel == mSecondSetting) {
                mMinute = wheel.getCurrentValue();
            }
        }
    };

}
