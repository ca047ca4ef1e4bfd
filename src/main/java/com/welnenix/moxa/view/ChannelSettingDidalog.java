/*
 * Dialog for choosing one channel's temperature and duration on two scrolling wheels, each with a
 * checkbox beside it. The constructor stores the initial values, and onCreateContentView builds
 * the wheels and keeps mTemp and mTime in step with them through change and scroll listeners. The
 * positive button passes the channel id, the temperature, the time in seconds and both checkbox
 * states to the OnChangeStateListener. The op mode and the check-all flag are read only while the
 * content view is built, so set them before then.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.welnenix.moxa.R;
import com.welnenix.moxa.interfaces.OnChangeStateListener;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class ChannelSettingDidalog extends CustomDialog {
	/**
	 * The op mode decides which wheel is shown; canSetTemp and canSetTime report the same choice
	 * to callers.
	 */
	public static final int OP_MODE_BOTH = 0;
	public static final int OP_MODE_TEMP = 1;
	public static final int OP_MODE_TIME = 2;
	private int mOpMode = OP_MODE_BOTH;
	/**
	 * Inclusive wheel ranges: time from 0 to 70 minutes gives 71 items, and temperature from 38 to
	 * 56 gives 19 items.
	 */
	public static final int MIN_TIME = 0;
	public static final int MAX_TIME = 70;
	public static final int MIN_TEMP = 38;
	public static final int	MAX_TEMP = 56;
	public static final int MAX_CHILD_TEMP = 39;
	
	/**
	 * The channel id that is reported back with the chosen values.
	 */
	private int which;
	private int mTemp;
	private int mTime;
	private int screenWidth;
	
	private WheelView mTempSetting;
	private WheelView mTimeSetting;
	
	private CheckBox mTempChkbox;
	private CheckBox mTimeChkbox;
	
	private Context mContext;
	private OnChangeStateListener mApplyListener;
	private boolean isNeedCheckAll;
	
	public ChannelSettingDidalog(Context context, int channelID, int time, int temp, int width) {
		super(context);
		mContext = context;
		mTime = time;
		mTemp = temp;
		which = channelID;
		screenWidth = width;
		setOnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Here which is the clicked button, not the channel id field it shadows; only the
				// positive button sends values.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					notifyClient();
					break;
				}
			}
		});
	}
	
	public void setOpMode(int opMode) {
		mOpMode = opMode;
	}
	
	public void setIsNeedCheckAll(boolean isNeedCheckAll) {
		this.isNeedCheckAll = isNeedCheckAll;
	}
	
	public int getOpMode() {
		return mOpMode;
	}
	
	public boolean canSetTemp() {
		return mOpMode == OP_MODE_TEMP || mOpMode == OP_MODE_BOTH;
	}
	
	public boolean canSetTime() {
		return mOpMode == OP_MODE_TIME || mOpMode == OP_MODE_BOTH;
	}
	
	/**
	 * Nothing is sent without a listener. The wheel holds minutes and the listener gets seconds,
	 * e.g. 35 becomes 2100. Reading the checkboxes assumes the content view has been created.
	 */
	private void notifyClient() {
		if(mApplyListener != null) {
			boolean tempCheck = mTempChkbox.isChecked();
			boolean timeCheck = mTimeChkbox.isChecked();
			mApplyListener.onChangeState(which, mTemp, mTime * 60, tempCheck, timeCheck);
		}
	}
	
	public void setChangeStateListener(OnChangeStateListener listener) {
		mApplyListener = listener;
	}
	
	@Override
	protected View onCreateContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_temp_setting, null);
		mTempChkbox = (CheckBox) view.findViewById(R.id.ckbox_temp);
		mTimeChkbox = (CheckBox) view.findViewById(R.id.ckbox_time);
		int warnTextColor = Color.parseColor("#FF0000");
		mTempSetting = (WheelView) view.findViewById(R.id.temp_setting);
		mTempSetting.setAdapter(new NumericWheelAdapter(MIN_TEMP, MAX_TEMP, "%02d"));
		mTempSetting.setLabel(mContext.getString(R.string.degree_centigrade));
		mTempSetting.setCyclic(true);
		mTempSetting.setTextSize(adjustFontSize(screenWidth));
		// Values from 48 to 56 are drawn in red on the temperature wheel.
		mTempSetting.setWarnNum(48, MAX_TEMP, warnTextColor);
		int index = findTempPosition(mTemp);
		// An out-of-range temperature falls back to index 9, which is 38 + 9 = 47 degrees; mTemp
		// itself stays unchanged until the wheel moves.
		if(index == -1) {
			index = 9;
		}
		mTempSetting.setCurrentItem(index);

		mTimeSetting = (WheelView) view.findViewById(R.id.time_setting);
		mTimeSetting.setAdapter(new NumericWheelAdapter(MIN_TIME, MAX_TIME, "%02d"));
		mTimeSetting.setLabel(mContext.getString(R.string.fen));
		mTimeSetting.setCyclic(true);
		mTimeSetting.setTextSize(adjustFontSize(screenWidth));
		index = findTimePosition(mTime);
		// An out-of-range time falls back to index 35, which is 35 minutes.
		if(index == -1) {
			index = 35;
		}
		mTimeSetting.setCurrentItem(index);

		// One listener serves both wheels and tells them apart by identity; the scroll listener
		// below stores the same value again once scrolling finishes.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == mTempSetting) {
					mTemp = wheel.getCurrentValue();
				} else if (wheel == mTimeSetting) {
					mTime = wheel.getCurrentValue();
				}
			}
		};
		mTempSetting.addChangingListener(listener);
		mTimeSetting.addChangingListener(listener);
		
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			
			public void onScrollingFinished(WheelView wheel) {
				if (wheel == mTempSetting) {
					mTemp = wheel.getCurrentValue();
				} else if (wheel == mTimeSetting) {
					mTime = wheel.getCurrentValue();
				}
			}
		};
		mTempSetting.addScrollingListener(scrollListener);
		mTimeSetting.addScrollingListener(scrollListener);
		
		// In OP_MODE_BOTH both wheels stay visible; hidden controls still send their values and
		// checkbox states to the listener.
		if(mOpMode == OP_MODE_TEMP) {
			mTimeSetting.setVisibility(View.GONE);
			view.findViewById(R.id.label_time).setVisibility(View.GONE);
			view.findViewById(R.id.time_ck_container).setVisibility(View.GONE);
		} else if(mOpMode == OP_MODE_TIME) {
			mTempSetting.setVisibility(View.GONE);
			view.findViewById(R.id.label_temp).setVisibility(View.GONE);
			view.findViewById(R.id.temp_ck_container).setVisibility(View.GONE);
		}
		// This only forces the boxes on; when the flag is false, the layout's own initial state is
		// kept.
		if(isNeedCheckAll) {
			mTempChkbox.setChecked(true);
			mTimeChkbox.setChecked(true); 
		}
		return view;
	}

	/**
	 * The text size is one thirteenth of the width, e.g. 1080 pixels gives 83.
	 */
	public int adjustFontSize(int screenWidth) {  
	    return screenWidth/13;  
	}
	
	/**
	 * Counts up from MIN_TEMP, so the result equals temp - MIN_TEMP; for example, 45 gives 7.
	 */
	private int findTempPosition(int temp) {
		if (temp < MIN_TEMP || temp > MAX_TEMP) {
			return -1;
		}
		int len = 0;
		int min = MIN_TEMP;
		while (min <= MAX_TEMP) {
			len++;
			if(temp == min) {
				return len - 1;
			}
			min++;
		}
		
		return -1;
	}
	
	/**
	 * Uses the same scheme as findTempPosition; since MIN_TIME is 0, the index equals the time
	 * itself.
	 */
	private int findTimePosition(int time) {
		if (time < MIN_TIME || time > MAX_TIME) {
			return -1;
		}
		
		int len = 0;
		int min = MIN_TIME;
		while (min <= MAX_TIME) {
			len++;
			if(time == min) {
				return len - 1;
			}
			min++;
		}
		
		return -1;
	}
}
