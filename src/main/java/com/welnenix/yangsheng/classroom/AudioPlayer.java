/*
 * Plays an audio stream through a MediaPlayer and offers the same control calls as a video view.
 * It keeps two states: mState is where the player is now, and mTargetState is what the caller last
 * asked for. setVideoURI builds a fresh player and prepares it asynchronously, and any start,
 * pause or seek issued before preparation ends is recorded and then applied in the prepared
 * callback. release, reached through setVideoURI or stopPlayback, drops the player and resets both
 * states to idle.
 */
package com.welnenix.yangsheng.classroom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/** 没有画面的播放器 (讲座音频), 用法与 VideoView 相同: 设地址, start/pause/seekTo 在准备好后生效. */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    /**
     * The state moves from idle to preparing to prepared and then to playing, paused or completed.
     * Error can be entered while opening or during playback, and only release, through a new URI
     * or stopPlayback, leaves it.
     */
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

    private final Context mContext;
    private MediaPlayer mPlayer;
    private int mState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Holds the millisecond position to jump to once prepared; 0 means no seek is pending.
     */
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    private MediaPlayer.OnCompletionListener mOnCompletion;
    private MediaPlayer.OnInfoListener mOnInfo;
    private MediaPlayer.OnPreparedListener mOnPrepared;
    private MediaPlayer.OnErrorListener mOnError;

    public AudioPlayer(Context context) {
        mContext = context;
    }

    public void setVideoURI(Uri uri) {
        // Any previous player is released first, so two players never coexist; a null uri
        // therefore just stops playback and leaves the object idle.
        release();
        if (uri == null) {
            return;
        }
        mSeekWhenPrepared = 0;
        mBufferPercentage = 0;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mState = STATE_PREPARED;
                if (mOnPrepared != null) {
                    mOnPrepared.onPrepared(mp);
                }
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Setting both states means isInPlaybackState stays true, so a later start() is
                // passed straight to the player.
                mState = mTargetState = STATE_COMPLETED;
                if (mOnCompletion != null) {
                    mOnCompletion.onCompletion(mp);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "error " + what + "/" + extra);
                mState = mTargetState = STATE_ERROR;
                // The error counts as handled only when a caller's listener exists and itself
                // returns true.
                return mOnError != null && mOnError.onError(mp, what, extra);
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfo != null && mOnInfo.onInfo(mp, what, extra);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        try {
            mPlayer.setDataSource(mContext, uri);
            mPlayer.prepareAsync();
            mState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "cannot open " + uri, e);
            mState = mTargetState = STATE_ERROR;
            if (mOnError != null) {
                mOnError.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isInPlaybackState() {
        // This is true only in prepared, playing, paused or completed, the states in which calls
        // are forwarded to MediaPlayer.
        return mPlayer != null && mState != STATE_ERROR && mState != STATE_IDLE && mState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mPlayer.start();
            mState = STATE_PLAYING;
        }
        // The target is recorded even before preparation ends, so that the prepared callback can
        // start playback.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Pause is forwarded only while the player is playing, but the target still becomes
        // paused, which cancels a start queued during preparation.
        if (isInPlaybackState() && mPlayer.isPlaying()) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(msec);
            // A direct seek clears any pending seek so that the prepared callback does not repeat
            // it.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        release();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        // With mPlayer null, the queries return their defaults: duration -1, position 0, session
        // id 0 and buffer percentage 0.
        mState = mTargetState = STATE_IDLE;
    }

    public int getDuration() {
        return isInPlaybackState() ? mPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return mPlayer != null ? mPlayer.getAudioSessionId() : 0;
    }

    public int getBufferPercentage() {
        return mPlayer != null ? mBufferPercentage : 0;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletion = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfo = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPrepared = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnError = l;
    }
}
