package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;

import kankan.wheel.widget.WheelView;

/**
 * 竖版滚轮 (WheelDialogVertical 用)
 */
public class WheelViewVertical extends WheelView {
    public WheelViewVertical(Context context) {
        super(context);
    }

    public WheelViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
