/*
 * A SeekBar paired with a label that moves along the track and shows the current value. Every
 * progress change repositions and relabels the text, deferred through the seek bar's message
 * queue. The change is then forwarded to an optional outside listener. In MODE_TEMP and MODE_TIME,
 * both the label and the forwarded value are the raw progress plus TEMP_START or TIME_START. In
 * any other mode the label is the raw progress plus the optional suffix.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class SeekBarLayout extends RelativeLayout {

    private Context context;
    private SeekBar seekBar;
    private TextView textView;
    private String ends;
    /**
     * Starts at 0, which matches neither mode constant, so the label shows raw progress with the
     * ends suffix until setMode is called.
     */
    public int currentMode;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    private int textViewPaddingLeft = 0;
    public static final int MODE_TIME = 0x002;
    public static final int MODE_TEMP = 0x001;
    /**
     * Static and non-final, so the time and temperature offsets are shared by all instances.
     */
    public static int TIME_START = 1;

    public static int TEMP_START = 38;

    public SeekBarLayout(Context context) {
        this(context,null);
    }

    public SeekBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SeekBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.seekbar_layout, this, true);
        initSeekBar();
    }

    private void setText(String text){
        textView.setText(text);
    }

    public void setTextEnd(String end){
        ends = end;
    }

    public void setMode(int mode){
        currentMode = mode;
    }

    public SeekBar getSeekBar(){
        return seekBar;
    }

    /**
     * Example: seek bar width 500, paddings 20, max 100, progress 50, label width 60 and a saved
     * margin of 0. The track is 460 and the position is 230. Adding the right padding 20 and
     * subtracting half the label (30) gives 220. Results above 500 - 60 = 440 are clamped to 440,
     * and results of 0 or less become 4.
     */
    private void setMarginLeftForTextView(int progress){
        if(seekBar == null || textView == null){
            return;
        }
        // The cast requires the label's parent in seekbar_layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        int totalWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        params.leftMargin = (int) (totalWidth * ((float)progress / (float)seekBar.getMax()));
        params.leftMargin =  seekBar.getPaddingRight() - textView.getWidth() / 2 + textViewPaddingLeft + params.leftMargin;
        int rightLimit = seekBar.getWidth();
        if (params.leftMargin > rightLimit - textView.getWidth()) {
            params.leftMargin = rightLimit - textView.getWidth();
        } else if (params.leftMargin <= 0) {
            params.leftMargin = 4;
        }
        String value = Integer.toString(progress);
        if (!TextUtils.isEmpty(ends)) {
            value += ends;
        }
        // The mode label replaces any suffix. Addition runs left to right, so progress 5 in
        // MODE_TEMP gives 43 and then "43℃". In MODE_TIME it gives 6 followed by the minute
        // string.
        if(currentMode == MODE_TEMP){
            value  = progress + TEMP_START+ "℃";
        }else if(currentMode == MODE_TIME){
            value = progress + TIME_START + context.getString(R.string.minute_control);
        }
        setText(value);
        textView.setLayoutParams(params);
    }

    /**
     * SeekBar calls onProgressChanged, with fromUser false, only when the value actually changes,
     * and only then do the label and the outside listener update.
     */
    public void setProgress(int progress){
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }



    /**
     * Only the seek bar's enabled state is changed; this layout's own flag is not touched.
     */
    public void setEnabled(boolean enabled) {
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void initSeekBar(){
        seekBar = (SeekBar) findViewById(R.id.seek_bar_relative_layout_seek_bar);
        textView = (TextView) findViewById(R.id.seek_bar_relative_layout_text_view);
        textView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The label's starting left margin is saved once here, before setMarginLeftForTextView
        // overwrites it, and is added back as an offset on every reposition.
        textViewPaddingLeft = params.leftMargin;
        if(seekBar == null || textView == null){
            return;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                // Repositioning is queued on the seek bar rather than done inside the callback,
                // and it uses the widths the views have when the runnable runs.
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        setMarginLeftForTextView(progress);
                    }

                });
                if (onSeekBarChangeListener != null) {
                    // Example: progress 0 in MODE_TEMP reaches the outside listener as 38, and in
                    // MODE_TIME as 1. The SeekBar passed along is still the raw one.
                    int current = progress;
                    if(currentMode == MODE_TEMP){
                        current += TEMP_START;
                    }else if(currentMode == MODE_TIME){
                        current  += TIME_START;
                    }
                    onSeekBarChangeListener.onProgressChanged(seekBar, current, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onSeekBarChangeListener != null) {
                    // Touch start and stop are forwarded unchanged.
                    onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /**
     * The listener gets offset values in onProgressChanged, but getSeekBar().getProgress() still
     * returns the raw, unshifted value.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener){
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }



}
