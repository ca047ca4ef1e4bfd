package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * layout_surface_video_view 里放视频的 SurfaceView（系统的 VideoView）
 */
public class SurfaceVideoView extends VideoView {

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
