/*
 * Builds a full-screen PopupWindow that edits one channel's target temperature and timer. Seek
 * bars and plus/minus buttons turn progress into values by adding the SeekBarLayout start offsets.
 * The new values are written into the channel's target-state object and then sent through the
 * presenter's setTemp or setTime. A hint line shows a temperature band, coloured by fixed
 * thresholds, while the channel is working. Tapping the pull-down button or the outside view
 * dismisses the window.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.util.DensityUtil;
import com.welnenix.ble.model.Channel;
import com.welnenix.moxa.R;
import com.welnenix.moxa.view.SeekBarLayout;

public class ControlDialog implements View.OnClickListener {
    private Context context;
    private View outSide;
    private TextView mChannel, mTempHint;
    private SeekBarLayout mTempSeekBar, mTimeSeekBar;
    private ImageView mMinTempBtn, mAddTempBtn, mMinTimeBtn, mAddTimeBtn, mPullDownBtn;
    private PopupWindow window;
    private Channel mDeviceChannel;
    private ChannelsPresenter mPresenter;

    /**
     * This mode code tells SeekBarLayout which kind of value it shows, and tells addAction and
     * minAction which update to send; TYPE_TEMP below works the same way.
     */
    public final int TYPE_TIME = 2;
    public final int TYPE_TEMP = 1;
    /**
     * The channel object is kept and changed in place, so edits made here are visible to anyone
     * else holding the same Channel.
     */
    public ControlDialog(Context context, Channel channel, ChannelsPresenter presenter){
        this.context = context;
        this.mDeviceChannel = channel;
        this.mPresenter = presenter;
        // 加载弹出框的布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_control,
                null);

        // 实例化popupWindow
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的焦点可用
        window.setFocusable(true);
        // 设置PopupWindow的背景
        window.setBackgroundDrawable(new ColorDrawable(0x10000000));

        // initView must run before setData, because setData writes into the seek bars and text
        // views that initView looks up.
        initView(contentView);
        setData(channel);
    }

    private void initView(View contentView){
        mChannel = (TextView)contentView.findViewById(R.id.text_channel);
        mTempHint = (TextView)contentView.findViewById(R.id.text_temp_hint);
        mTempSeekBar = (SeekBarLayout)contentView.findViewById(R.id.seekBar_temp);
        mTimeSeekBar = (SeekBarLayout)contentView.findViewById(R.id.seekBar_time);

        mMinTempBtn = (ImageView)contentView.findViewById(R.id.image_min_temp);
        mMinTempBtn.setOnClickListener(this);
        mAddTempBtn = (ImageView)contentView.findViewById(R.id.image_add_temp);
        mAddTempBtn.setOnClickListener(this);
        mMinTimeBtn = (ImageView)contentView.findViewById(R.id.image_min_time);
        mMinTimeBtn.setOnClickListener(this);
        mAddTimeBtn = (ImageView)contentView.findViewById(R.id.image_add_time);
        mAddTimeBtn.setOnClickListener(this);
        mPullDownBtn = (ImageView)contentView.findViewById(R.id.image_pull_down);
        mPullDownBtn.setOnClickListener(this);

        outSide = contentView.findViewById(R.id.view_outside_control);
        outSide.setOnClickListener(this);
    }

    private void setData(Channel channel){
        // Here and in the update methods, changes go directly into the channel's target state, not
        // into a copy.
        Channel.Info info = channel.getTargetState();
        int temp = info.getTemp();
        // Seconds are converted to whole minutes with integer division. For example, 150 s becomes
        // 2.
        int time = info.getTimeSeconds() / 60;
        // A max of 18 gives 19 steps, and each step maps to the temperature TEMP_START + progress.
        mTempSeekBar.getSeekBar().setMax(18);
        // The progress is the temperature minus the start offset. This is the inverse of the
        // mapping in updateTemp.
        mTempSeekBar.setProgress(temp - SeekBarLayout.TEMP_START);
        mTempSeekBar.setMode(TYPE_TEMP);
        mTempSeekBar.setOnSeekBarChangeListener(tempSeekBarListener);

        // A max of 69 gives 70 one-minute steps starting at TIME_START.
        mTimeSeekBar.getSeekBar().setMax(69);
        // A target of zero minutes is raised to one minute, 60000 ms, in the channel's target
        // state.
        if (time == 0){
            info.setTimeMilliseconds(60000);
        }
        mTimeSeekBar.setProgress(time - SeekBarLayout.TIME_START);
        mTimeSeekBar.setMode(TYPE_TIME);
        mTimeSeekBar.setOnSeekBarChangeListener(timeSeekBarListener);
        // The channel number is formatted into the channel_number string resource.
        mChannel.setText(context.getString(R.string.channel_number, channel.getNumber()));
        updateHintText(info);
    }

    private void updateHintText(Channel.Info info){
        String tempHint = "";
        int color = R.color.gray;
        // The temperature band is shown only while the channel is working; any other state shows
        // the stop text in gray.
        if (info.getState() == Channel.State.WORKING){
            // The bands are 51 and above for the high warning, 43 to 50 in orange, and below 43 in
            // gray. For example, 45 falls in the orange band.
            if (info.getTemp() >= 51){
                tempHint = context.getString(R.string.chl_status_high_temp);
                color = R.color.warnning_text;
            }else if(info.getTemp() >= 43){
                tempHint = context.getString(R.string.chl_status_high_temp_1);
                color = R.color.chl_text_orange;
            }else{
                tempHint = context.getString(R.string.chl_status_normal_temp);
                color = R.color.gray;
            }
        }else {
            tempHint = context.getString(R.string.chl_status_stop);
            color = R.color.gray;
        }
        mTempHint.setText(tempHint);
        // The colour resource id is resolved to a colour value before it is applied.
        mTempHint.setTextColor(context.getResources().getColor(color));
    }

    public void showPopwindow(View view) {
        // 显示PopupWindow
        int tabHei = AppConfig.getTabLayoutHeight(context);
        // When the configured tab height is 0, a fallback of 58 dp converted to pixels is used
        // instead.
        if (tabHei == 0){
            tabHei = DensityUtil.dip2px(context, 58);
        }
        // The window's height is the full screen height minus the tab height plus 2. For example,
        // 1920 - (150 + 2) = 1768.
        int heigh = Resources.getSystem().getDisplayMetrics().heightPixels - (tabHei+2);
        window.setHeight(heigh);
        // With BOTTOM gravity, the y offset lifts the window's bottom edge by the tab height plus
        // 2, so the window sits just above that strip.
        window.showAtLocation(view, Gravity.BOTTOM, 0, tabHei + 2);
    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener){
        if (listener != null){
            window.setOnDismissListener(listener);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields that initView bound.
        if (view == mMinTempBtn){
            minAction(mTempSeekBar.getSeekBar(), TYPE_TEMP);
        }else if (view == mAddTempBtn){
            addAction(mTempSeekBar.getSeekBar(), TYPE_TEMP);
        }else if (view == mMinTimeBtn){
            minAction(mTimeSeekBar.getSeekBar(), TYPE_TIME);
        }else if (view == mAddTimeBtn){
            addAction(mTimeSeekBar.getSeekBar(), TYPE_TIME);
        }else if (view == mPullDownBtn){
            // Both the pull-down button and the outside area close the window, but only while it
            // is showing.
            if (window != null && window.isShowing()){
                window.dismiss();
            }
        }else if (view == outSide){
            if (window != null && window.isShowing()){
                window.dismiss();
            }
        }
    }

    /**
     * Steps progress up by one and stops at the max. The value is sent here directly because
     * setProgress from code does not call onStopTrackingTouch, the only callback that sends.
     */
    private void addAction(SeekBar seekBar, int type){
        int progress = seekBar.getProgress();
        if (progress < seekBar.getMax()){
            progress++;
            if (type == TYPE_TIME){
                updateTime(progress);
            }else {
                updateTemp(progress);
            }
            seekBar.setProgress(progress);
        }
    }

    /**
     * Steps progress down by one and stops at 0. A bar already at 0 does nothing and sends
     * nothing.
     */
    private void minAction(SeekBar seekBar, int type){
        int progress = seekBar.getProgress();
        if (progress > 0){
            progress--;
            if (type == TYPE_TIME){
                updateTime(progress);
            }else {
                updateTemp(progress);
            }
            seekBar.setProgress(progress);
        }
    }

    /**
     * Only the end of a drag sends a value, so intermediate positions during the drag are never
     * sent to the presenter.
     */
    private SeekBar.OnSeekBarChangeListener tempSeekBarListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("seekBar", "tempSeekBarListener stop: progress>"+seekBar.getProgress());
            int progress = seekBar.getProgress();
            updateTemp(progress);
        }
    };
    /**
     * As with temperature, the timer is sent only when the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener timeSeekBarListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("seekBar", "timeSeekBarListener stop: progress>"+seekBar.getProgress());
            int progress = seekBar.getProgress();
            updateTime(progress);
        }
    };

    /**
     * The steps are to map progress to a temperature, write it into the target state, send it, and
     * then refresh the band hint. For example, progress 5 gives TEMP_START + 5.
     */
    private void updateTemp(int progress){
        int temp = progress + SeekBarLayout.TEMP_START;
        Channel.Info info = mDeviceChannel.getTargetState();
        info.setTemp(temp);
        mPresenter.setTemp(mDeviceChannel);
        updateHintText(info);
    }

    private void updateTime(int progress){
        // Minutes are converted to milliseconds with int arithmetic. For example, if progress +
        // TIME_START is 5, the result is 300000 ms.
        mDeviceChannel.getTargetState().setTimeMilliseconds((progress + SeekBarLayout.TIME_START) * 60 * 1000);
        mPresenter.setTime(mDeviceChannel);
    }
}
