/*
 * Shows a full-screen popup where the user picks a target temperature and a duration for one
 * channel on two numeric wheels, preset from that channel's stored target state. Wheel movements
 * are copied into currentTemp and currentTime by a shared change listener, and the temperature
 * hint text is refreshed as it goes. On confirm the values either go to the caller's
 * OnChangeStateListener, or are written into Channel target states and pushed through
 * ChannelsPresenter. With the presenter, the values apply to this channel alone or to every
 * channel in Channels, depending on the two sync check boxes. Callers construct the dialog,
 * optionally set a dismiss listener, then call showPopwindow.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.util.DensityUtil;
import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Channels;
import com.welnenix.moxa.R;
import com.welnenix.moxa.interfaces.OnChangeStateListener;
import com.utils.android.allscreen.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * @description 通道滚轮控制
 */
public class WheelControlDialog implements View.OnClickListener {
    /**
     * Wheel ranges: temperatures 38 to 56 (38 to 39 in child mode) and durations of 1 to 70
     * minutes; the index-lookup helpers count positions from these minimums.
     */
    public static final int MIN_TEMP = 38;
    public static final int MAX_TEMP = 56;
    public static final int MAX_CHILD_TEMP = 39;
    public static final int MIN_TIME = 1;
    public static final int MAX_TIME = 70;

    private PopupWindow window;
    private View outSide;
    private ImageView closeView;
    private TextView mChannel;
    private TextView mTempHint;
    private CheckBox mTempSyncBtn;
    private CheckBox mTimeSyncBtn;
    private TextView mSyncConfirm;
    private WheelView mTempSetting;
    private WheelView mTimeSetting;
    private boolean isNavigationBarShow;
    public int screenWidth = 0;
    /**
     * These hold the last wheel values seen by wheelListener and stay 0 until a wheel is turned,
     * which confirmSetting treats as "not chosen".
     */
    public int currentTime = 0;
    public int currentTemp = 0;
    private Context context;
    private Channel mDeviceChannel;
    private ChannelsPresenter mPresenter;
    private Map<Integer, String> specialNumMap;
    /**
     * Index into Channels used to look up the channel, and handed back unchanged to the listener
     * on confirm.
     */
    private int position = 0;

    private OnChangeStateListener listener;

    /**
     * Looks up the channel in the Channels singleton by position; confirmSetting then reports
     * through the listener instead of a presenter.
     */
    public WheelControlDialog(Context context, int position,
                              OnChangeStateListener listener) {
        this.context = context;
        this.position = position;
        this.listener = listener;
        this.mDeviceChannel = Channels.getInstance().get(position);
        init(context);
    }
    /**
     * Same as the listener constructor, but also records whether a navigation bar is shown so
     * showPopwindow can size the window around it.
     */
    public WheelControlDialog(Context context, int position,
                              OnChangeStateListener listener, boolean isNavigationBarShow) {
        this.context = context;
        this.position = position;
        this.listener = listener;
        this.mDeviceChannel = Channels.getInstance().get(position);
        this.isNavigationBarShow = isNavigationBarShow;
        init(context);
    }

    /**
     * Takes the channel directly and has no listener, so confirmSetting writes target states and
     * calls the presenter itself.
     */
    public WheelControlDialog(Context context, Channel channel, ChannelsPresenter presenter) {
        this.context = context;
        this.mDeviceChannel = channel;
        this.mPresenter = presenter;
        this.isNavigationBarShow = isNavigationBarShow;
        init(context);
    }

    private void init(Context context) {
        intSpecialNum();
        View view = LayoutInflater.from( context).inflate(R.layout.dialog_wheel_control, null);
        // screenWidth has to be set before initView, because both wheels take their text size from
        // adjustFontSize(screenWidth).
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        window = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        window.setBackgroundDrawable(new ColorDrawable(0x10000000));

        initView(view);
        setData(mDeviceChannel);
    }

    private void intSpecialNum() {
        if (specialNumMap == null) {
            specialNumMap = new HashMap<Integer, String>();
        }
    }

    private void initView(View root) {
        mChannel = root.findViewById(R.id.text_channel_number_dialog);
        mTempHint = root.findViewById(R.id.text_temp_status_dialog);
        mTempSyncBtn = root.findViewById(R.id.check_temp_sync_dialog);
        mTempSyncBtn.setOnClickListener(this);
        mTimeSyncBtn = root.findViewById(R.id.check_time_sync_dialog);
        mTimeSyncBtn.setOnClickListener(this);
        mSyncConfirm = root.findViewById(R.id.text_setting_ensure_dialog);
        mSyncConfirm.setOnClickListener(this);

        mTempSetting = root.findViewById(R.id.wheelview_temp_setting_dialog);
        // When AppConfig reports a non-zero mode, the temperature wheel tops out at 39, so only 38
        // and 39 can be chosen.
        int maxTemp = MAX_TEMP;
        // 儿童模式
        if (AppConfig.getMoxaMode(context) != 0) {
            maxTemp = MAX_CHILD_TEMP;
        }
        NumericWheelAdapter numericTempAdapter = new NumericWheelAdapter(
                MIN_TEMP, maxTemp, "");
        mTempSetting.setAdapter(numericTempAdapter);
        mTempSetting.setLabel(context.getString(R.string.degree_centigrade));
        mTempSetting.setCyclic(true);
        mTempSetting.setCenterDrawable(R.drawable.wheel_center_drawable);
        mTempSetting.setTextSize(adjustFontSize(screenWidth));
        mTempSetting.isNeedItemShadows(false);
        int color_status = context.getResources().getColor(R.color.blue_title);
        mTempSetting.setValueTextColor(color_status);
        mTempSetting.setVisibleItems(3);

        mTimeSetting = root.findViewById(R.id.wheelview_time_setting_dialog);
        NumericWheelAdapter numericTimeAdapter = new NumericWheelAdapter(
                MIN_TIME, MAX_TIME, "");
        mTimeSetting.setAdapter(numericTimeAdapter);
        mTimeSetting.setLabel("'" + "  ");
        mTimeSetting.setCyclic(true);
        mTimeSetting.setVisibleItems(3);
        mTimeSetting.isNeedItemShadows(false);
        mTimeSetting.setValueTextColor(color_status);
        mTimeSetting.setCenterDrawable(R.drawable.wheel_center_drawable);
        mTimeSetting.setTextSize(adjustFontSize(screenWidth));

        // Both wheels share one listener, which tells them apart by reference.
        mTempSetting.addChangingListener(wheelListener);
        mTimeSetting.addChangingListener(wheelListener);

        closeView = root.findViewById(R.id.image_close_dialog);
        closeView.setOnClickListener(this);
        outSide = root.findViewById(R.id.view_outside_control);
        outSide.setOnClickListener(this);
    }

    /**
     * Positions both wheels on the channel's target state and sets the channel title; a wheel
     * index i stands for the range minimum plus i, as the find helpers count it.
     */
    private void setData(Channel deviceChannel) {
        Channel.Info targetState = deviceChannel.getTargetState();
        int temp = targetState.getTemp();
        int tCurSec = targetState.getTimeSeconds();
        // Stored time is in seconds and the wheel is in minutes, so 1830 s becomes 30 minutes,
        // which findTimePosition turns into index 29.
        int timeInMinute = tCurSec / 60;
        int tempIndex = findTempPosition(temp);
        if (tempIndex == -1) {
            // Temperatures outside 38 to 56 fall back to index 9, which is 47 degrees.
            tempIndex = 9;
        }
        mTempSetting.setCurrentItem(tempIndex);
        int time = timeInMinute <= 0 ? 0 : timeInMinute;
        int timeIndex;
        if (time > 0) {
            timeIndex = findTimePosition(Math.max(1, time));
        } else {
            // A zero or negative stored time selects the last index, 69, which is 70 minutes.
            timeIndex = 0 + 69;
        }
        if (timeIndex == -1) {
            // Times over 70 minutes get -1 from findTimePosition and fall back to index 34, which
            // is 35 minutes.
            timeIndex = 34;
        }
        mTimeSetting.setCurrentItem(timeIndex);

        int number = deviceChannel.getNumber();
        // A channel number with a text entry in specialNumMap uses the special-number title;
        // otherwise the plain numeric title is shown.
        String s = specialNumMap.get(Integer.valueOf(number));
        if (!TextUtils.isEmpty(s)) {
            mChannel.setText(context.getString(R.string.channel_special_number, s));
        } else {
            mChannel.setText(context.getString(R.string.channel_number, deviceChannel.getNumber()));
        }
    }

    /**
     * Wheel text size scales with screen width, for example 1080 px gives 90.
     */
    public int adjustFontSize(int screenWidth) {
        return screenWidth / 12;
    }


    /**
     * Only the temperature wheel refreshes the hint; a time value of 0 is stored as 60.
     */
    private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == mTempSetting) {
                currentTemp = wheel.getCurrentValue();
                updateHintText(currentTemp);
            } else if (wheel == mTimeSetting) {
                currentTime = wheel.getCurrentValue();
                if (currentTime == 0) {
                    currentTime = 60;
                }
            }
        }
    };

    /**
     * The hint has three bands: 51 and up shows the orange high-temperature text, 43 to 50 the
     * blue text, and below 43 it is hidden; for example, 45 shows blue.
     */
    private void updateHintText(int temperature) {
        mTempHint.setVisibility(View.VISIBLE);
        String hintTemp;
        int colorId;
        if (temperature >= 51) {
            hintTemp = context.getString(R.string.chl_status_high_temp);
            colorId = R.color.chl_text_orange;
        } else if (temperature >= 43) {
            hintTemp = context.getString(R.string.chl_status_high_temp_1);
            colorId = R.color.chl_text_blue;
        } else {
            hintTemp = context.getString(R.string.chl_status_normal_temp);
            mTempHint.setVisibility(View.INVISIBLE);
            colorId = R.color.gray;
        }
        mTempHint.setText(hintTemp);
        mTempHint.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * Sizes the popup to fill the screen below the status bar, the tab bar and a top padding, and
     * anchors it to the bottom edge.
     */
    public void showPopwindow(View parent) {
        // ActionBar高度,默认58
        int actionBarHeight = AppConfig.getTabLayoutHeight(context);
        if (actionBarHeight == 0) {
            actionBarHeight = DensityUtil.dip2px(context, 58);
        }
        // top_padding
        int topPadding = 2;
        int screenHeight = ScreenUtil.getScreenSize(context)[1];
        // 显示虚拟按键时，用导航栏高度代替topPadding
        if (isNavigationBarShow) {
            topPadding = ScreenUtil.getNavigationHeight(context);
        }
        // For example, a 1920 px screen with a 60 px status bar, a 174 px tab bar and 2 px padding
        // gives a 1684 px window.
        int height = screenHeight - (getStatusBarHeight(context) + actionBarHeight + topPadding);
        window.setHeight(height);

        // The y offset from the bottom equals the tab bar height plus the padding.
        window.showAtLocation(parent, Gravity.BOTTOM,
                0, actionBarHeight + topPadding);
    }

    /**
     * A null listener is ignored rather than clearing one set earlier.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (onDismissListener != null) {
            window.setOnDismissListener(onDismissListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == outSide) {
            dismiss();
        } else if (v == mTempSyncBtn) {
            tempSync();
        } else if (v == mTimeSyncBtn) {
            timeSync();
        } else if (v == mSyncConfirm) {
            confirmSetting();
        } else if (v == closeView) {
            dismiss();
        }
    }

    private void tempSync() {

    }

    private void timeSync() {

    }

    /**
     * Builds the final values and sends them either to the listener or to the presenter, then
     * always closes the popup.
     */
    private void confirmSetting() {
        boolean tempSyncEnabled = mTempSyncBtn.isChecked();
        boolean timeSyncEnabled = mTimeSyncBtn.isChecked();
        // If a wheel was never turned, the range minimum is used instead of the preset shown on
        // that wheel.
        if (currentTime == 0){
            currentTime = MIN_TIME;
        }
        if (currentTemp == 0){
            currentTemp = MIN_TEMP;
        }
        // The listener gets the duration in seconds (minutes × 60) and takes over all handling, so
        // the presenter branch below is skipped.
        if (listener != null) {
            listener.onChangeState(position, currentTemp, currentTime*60, tempSyncEnabled, timeSyncEnabled);
            dismiss();
            return;
        }

        // With neither sync box checked, only this dialog's channel is changed, and it is opened
        // if it isn't already working.
        if (!tempSyncEnabled && !timeSyncEnabled) {
            if (currentTime != 0) {
                updateTime(currentTime);
            }
            if (currentTemp != 0) {
                updateTemp(currentTemp);
            }
            if (!mDeviceChannel.isWorking()) {
                mPresenter.openChannel(mDeviceChannel);
            }
        } else {
            // With either sync box checked, each channel in Channels gets the checked settings and
            // is opened if it isn't working; unchecked settings are left as they were.
            List<Channel> channels = Channels.getInstance().get();
            if (channels != null && channels.size() > 0) {
                for (Channel channel : channels) {
                    Channel.Info state = channel.getTargetState();
                    if (tempSyncEnabled) {
                        Channel.Info state1 = state;
                        state1.setTemp(currentTemp);
                        mPresenter.setTemp(channel);
                    }
                    if (timeSyncEnabled) {
                        // The target state stores milliseconds, so 35 minutes becomes 2,100,000.
                        state.setTimeMilliseconds(currentTime*60*1000);
                        mPresenter.setTime(channel);
                    }
                    if (!channel.isWorking()) {
                        mPresenter.openChannel(channel);
                    }
                }
            }
        }
        dismiss();
    }

    /**
     * Guarded so it can be called when the popup is already hidden.
     */
    private void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }



    private void updateTemp(int currentTemp) {
        Channel.Info channelInfo = mDeviceChannel.getTargetState();
        channelInfo.setTemp(currentTemp);
        mPresenter.setTemp(mDeviceChannel);
    }

    private void updateTime(int currentTime) {
        Channel.Info channelInfo = mDeviceChannel.getTargetState();
        channelInfo.setTimeMilliseconds(currentTime*60*1000);
        mPresenter.setTime(mDeviceChannel);
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 if that resource id can't be
     * found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the wheel index for a temperature (38 → 0, 47 → 9), or -1 outside 38 to 56.
     */
    private int findTempPosition(int temp) {
        int minValue = WheelControlDialog.MIN_TEMP;
        int maxValue = WheelControlDialog.MAX_TEMP;

        if (temp < minValue || temp > maxValue) {
            return -1;
        }
        int position = -1;

        for (int i = minValue; i <= maxValue; i++) {
            position++;
            if (temp == i) {
                break;
            }
        }
        return position;
    }

    /**
     * Returns the wheel index for a minute count (1 → 0, 70 → 69), or -1 outside 1 to 70.
     */
    private int findTimePosition(int time) {
        int minValue = WheelControlDialog.MIN_TIME;
        int maxValue = WheelControlDialog.MAX_TIME;

        if (time < minValue || time > maxValue) {
            return -1;
        }
        int position = -1;

        for (int i = minValue; i <= maxValue; i++) {
            position++;
            if (time == i) {
                break;
            }
        }
        return position;
    }
}
