/*
 * A compound view for one recorded voice clip, showing its length, a play icon and an optional
 * delete icon. Clicking the view plays the clip's file through MediaPlayer, and the icon is
 * animated while playback runs. Clicking the delete icon notifies the listener, then stops and
 * releases the player. A single player is reused between plays; once stopVoice or detaching
 * releases it, playVoice creates a new one.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.OnDeleteListener;
import com.welnenix.yangsheng.model.VoiceBean;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;

public class VoiceView extends RelativeLayout implements OnClickListener {
	private VoiceBean voice;
	/**
	 * Created eagerly; stopVoice and onDetachedFromWindow release it and set it to null, and
	 * playVoice recreates it on demand.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private ImageView voiceIcon;
	private TextView timeLength;
	private ImageView deleteIcon;
	private AnimationDrawable voiceAnimation;
	private OnDeleteListener deleteListener;

	public VoiceView(Context context) {
		this(context, null);
	}

	public VoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_view, this);
		voiceIcon = (ImageView) findViewById(R.id.image_icon_voiceView);
		timeLength = (TextView) findViewById(R.id.text_time_length_voiceView);
		deleteIcon = (ImageView) findViewById(R.id.image_delete_voiceView);
		deleteIcon.setOnClickListener(this);
		setOnClickListener(this);
	}


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		Log.d("TAG","onFocusChanged: gainFocus"+ gainFocus + "==direction=" + direction);
	}
	/**
	 * 获取语音图标
	 */
	public ImageView getVoiceIcon() {
		return voiceIcon;
	}

	public TextView getTimeLengthText() {
		return timeLength;
	}

	/**
	 * Values below 1000 are scaled by 1000 before formatting, so a stored 45 becomes 45000, while
	 * 1000 and above pass unchanged.
	 */
	public void setVoice(VoiceBean voice) {
		this.voice = voice;
		int timeLength = voice.getTimeLength();
		if (timeLength < 1000) {
			timeLength = timeLength * 1000;
		}
		this.timeLength.setText(SystemUtils.formatRecordTime("mm'ss\"", timeLength));
	}

	public void isShowDeleteIcon(boolean isShow) {
		if (!isShow) {
            deleteIcon.setVisibility(GONE);
		} else {
            deleteIcon.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both this view and deleteIcon were registered with this listener in the constructor; any
		// other view is ignored.
		if (this == v) {
			playVoice();
		} else if (deleteIcon == v) {
			// Playback is stopped only when a listener is set; without one, a delete click does
			// nothing.
			if (deleteListener != null) {
				deleteListener.onDeleteClick(v);
                //如果点击的是删除按钮的话，必须要停止语音播放
                stopVoice();
			}
		}
	}

	private void playVoice() {
		if (voice != null && !TextUtils.isEmpty(voice.getPath())) {
			playVoice(voice.getPath());
		}
	}

	/**
	 * Any current playback is stopped, then reset puts the player back to its idle state so a new
	 * data source can be set. Preparation runs asynchronously, and playback starts in onPrepared.
	 * Any exception is only printed.
	 */
	private void playVoice(final String path) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The animation starts together with playback, so voiceAnimation is set
					// whenever the player is playing.
					showAnimation();
					mMediaPlayer.start();
				}
			});

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The guard covers completion arriving before any animation was created; on
					// completion the icon goes back to the static wave image.
					if (voiceAnimation != null) {
						voiceAnimation.stop();
						voiceIcon.setImageResource(R.drawable.ic_voice_03_wave);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public so callers can stop this clip. The animation is reset only while playing. The player
	 * is released either way, so the next play builds a new one.
	 */
	public void stopVoice() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				voiceAnimation.stop();
				voiceIcon.setImageResource(R.drawable.ic_voice_03_wave);
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * The voice_view drawable must be an AnimationDrawable, or the cast fails.
	 */
	private void showAnimation(){
		voiceIcon.setImageResource(R.drawable.voice_view);
		voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
		voiceAnimation.start();
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}

}
