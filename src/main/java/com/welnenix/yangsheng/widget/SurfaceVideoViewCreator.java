package com.welnenix.yangsheng.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 在容器里放一个视频：先显示缩略图，点击（或自动播放时）播放 getVideoPath() 的视频；跟随界面的暂停、恢复与销毁
 */
public abstract class SurfaceVideoViewCreator {

    private final VideoView videoView;
    private final ImageView thumb;
    private int position;

    public SurfaceVideoViewCreator(ViewGroup container) {
        FrameLayout frame = new FrameLayout(container.getContext());
        videoView = new VideoView(container.getContext());
        thumb = new ImageView(container.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int w = getSurfaceWidth() > 0 ? getSurfaceWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = getSurfaceHeight() > 0 ? getSurfaceHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        frame.addView(videoView, new FrameLayout.LayoutParams(w, h));
        frame.addView(thumb, new FrameLayout.LayoutParams(w, h));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setThumbImage(thumb);
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        if (setAutoPlay()) {
            play();
        }
    }

    private void play() {
        String path = getSecondVideoCachePath();
        if (TextUtils.isEmpty(path)) {
            path = getVideoPath();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        thumb.setVisibility(View.GONE);
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void onResume() {
        if (position > 0) {
            videoView.seekTo(position);
            videoView.start();
            position = 0;
        }
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    protected abstract Activity getActivity();

    protected abstract boolean setAutoPlay();

    protected abstract int getSurfaceHeight();

    protected abstract int getSurfaceWidth();

    protected abstract void setThumbImage(ImageView thumb);

    protected abstract String getVideoPath();

    protected abstract String getSecondVideoCachePath();
}
