/*
 * VideoView that tracks whether the current video has been prepared and has not failed. The
 * constructor installs its own prepared and error listeners on the superclass, and the overridden
 * setters only store the caller's listeners, which those internal listeners forward to. Tracking
 * therefore keeps working whatever listeners the caller sets. setVideoURI clears both flags for a
 * new source, and stopPlayback clears the prepared flag.
 */
package com.welnenix.yangsheng.classroom.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

/** 记录播放状态的 VideoView: 准备好且未出错时处于有效状态. */
public class DebugVideoView extends VideoView {
    private static final String TAG = "DebugVideoView";
    private boolean mPrepared;
    private boolean mError;
    private MediaPlayer.OnPreparedListener mOnPrepared;
    private MediaPlayer.OnErrorListener mOnError;

    public DebugVideoView(Context context) {
        this(context, null);
    }

    public DebugVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPrepared != null) {
                    mOnPrepared.onPrepared(mp);
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "error " + what + "/" + extra);
                mError = true;
                // With no caller listener this returns false, which leaves VideoView to carry on
                // with its own error handling.
                return mOnError != null && mOnError.onError(mp, what, extra);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPrepared = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnError = l;
    }

    @Override
    public void setVideoURI(Uri uri) {
        mPrepared = false;
        mError = false;
        super.setVideoURI(uri);
    }

    @Override
    public void stopPlayback() {
        mPrepared = false;
        super.stopPlayback();
    }

    /**
     * True only from a successful prepare until the next stop or new URI, and never after an error
     * until setVideoURI is called again.
     */
    public boolean isInValidState() {
        return mPrepared && !mError;
    }
}
