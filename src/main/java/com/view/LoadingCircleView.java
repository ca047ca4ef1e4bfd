package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 视频加载时转动的圆圈（系统的圆形 ProgressBar）
 */
public class LoadingCircleView extends ProgressBar {

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
