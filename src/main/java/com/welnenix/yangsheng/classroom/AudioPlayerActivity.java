/*
 * Plays one course audio item through a separately started and bound PlaybackService, drawing its
 * header (thumbnail, title, lecturer, play and volume buttons, seek bar, time) at the top of the
 * base class's media list. Binding triggers playMusic once connected, which sends a PLAY_MUSIC
 * intent holding the local download or the stream URL plus a start offset. A Timer posts to a
 * main-thread Handler each second to refresh the seek bar and time while the screen is resumed.
 * Live and recorded media differ in button icons, seeking and the start offset, and the WAITING to
 * LIVING switch starts playback now or defers it to onResume.
 */
package com.welnenix.yangsheng.classroom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.model.Media.State;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.classroom.util.MyClock;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdparty.xutils.download.DownloadInfo;
import com.utils.MyLog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerActivity extends BasePlayerActivity
	implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "AudioPlayerActivity";
    /**
     * Message id that the one-second timer sends to mHanlder to refresh the progress UI.
     */
    private static final int MSG_UPDATE_PROGRESS = 0x0004;
    private static final long TICK_TIME = 1000;
	private TextView mMediaTitle;
	private TextView mStatusView;
	private TextView mMediaLecturer;
	private ImageView mMediaThumb;

	private ImageView mPlayButton;
	private ImageView mVolButton;

    private SeekBar mSeekBar;
	private TextView mTimeView;

	private PlaybackService mPlaybackService;
	private boolean isConnected = false;
    /**
     * Receives player events from the service once onServiceConnected registers it, and maps them
     * to the status line and controls.
     */
    private PlaybackService.PlaybackCallback mPlaybackCallback = new PlaybackService.PlaybackCallback() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// 隐藏播放信息
			UiUtils.toggleVisibility(mStatusView, View.GONE);

			// Only the listed error codes set a message; any other code hides the status view and
			// is only logged.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				String errorStr = getString(R.string.player_error_unkown, "(" + what
											+ "," + extra + ")");
				showStatus(errorStr);
				break;
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				// 系统不支持的格式
				showStatus(R.string.player_error_unspported);
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
				// 网络断开连接或出错
				showStatus(R.string.player_error_io);
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				showStatus(R.string.player_error_timeout);
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				showStatus(R.string.player_error_unspported);
				break;
			}

			MyLog.loge("err=(" + what + "," + extra + ")");

			return true;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// 隐藏播放信息
			UiUtils.toggleVisibility(mStatusView, View.INVISIBLE);
			// Starting here as well as in onResume gives progress updates as soon as playback is
			// ready; startTimer ignores the call if a timer already runs.
			startTimer();
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
            mSeekBar.setEnabled(true);
			updatePlayPause();
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {

			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
				// 显示播放信息
				showStatus(R.string.player_info_buffering);
				break;
			}
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
				// 隐藏播放信息
				UiUtils.toggleVisibility(mStatusView, View.INVISIBLE);
				break;
			}
			}

			// Buffering start shows the status line and buffering end hides it again.
			return false;
		}
	};

	private ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlaybackService = null;
			isConnected = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyLog.logd(TAG, "--service connected--");
			mPlaybackService = ((PlaybackService.PlaybackBinder) service).getService();
			mPlaybackService.setCallback(mPlaybackCallback);
			isConnected = true;

			// Playback is requested only after the binder is held, so the callback is already
			// registered before the service prepares the media.
			playMusic();
		}
	};

	private Timer mUpdateTimer;
	/**
	 * Created on the main thread, so messages from the Timer's background thread are handled there
	 * and the views can be touched safely.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_PROGRESS) {
				updateProgress();
			}

		}
	};

	/**
	 * Set when playback must wait until the screen is visible again; onResume consumes it.
	 */
	private boolean mShouldPlay = false;
	private boolean mIsVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Started as well as bound so the service outlives the binding; onDestroy stops it
		// explicitly.
		ComponentName component = startService(new Intent(this, PlaybackService.class));
		if (component == null) {
			UiUtils.showToast(AudioPlayerActivity.this, "Start playback service fail");
		}

		doBindService();

		// Depends on the header views having been assigned by onAddListHeader before this point,
		// or these calls throw.
		mMediaTitle.setText(mMedia.getTitle());
		mMediaLecturer.setText(getString(R.string.format_lecturer,
                                mMedia.getLecturer().getRealName()));
		ImageLoader imageLoader = ImageLoader.getInstance();
		String thumbUrl = mMedia.getThumbUrl();
		DisplayImageOptions options = ImageUtil.createDisplayOptions();
		imageLoader.displayImage(thumbUrl, mMediaThumb, options);

		initButtonByMode();
	}

	/**
	 * Seek bar target in percent from the user's last drag, or -1 when no drag has moved it since
	 * touch began.
	 */
	private int mProgress = -1;
	/**
	 * Live media cannot be scrubbed, so the seek bar is disabled and the button shows stop;
	 * recorded media shows pause and allows seeking.
	 */
	private void initButtonByMode() {
		if (mMedia.isLive()) {
			mPlayButton.setImageResource(R.drawable.clsroom_audio_btn_stop);
	        mSeekBar.setEnabled(false);
		} else {
			mPlayButton.setImageResource(R.drawable.clsroom_audio_btn_pause);
            mSeekBar.setEnabled(true);
		}

	}

	@Override
	protected View onCreateFixedHeader(LayoutInflater inflater) {

		View v = inflater.inflate(R.layout.custom_action_bar, null);

		(v.findViewById(R.id.button_return)).setOnClickListener(this);
		((TextView) v.findViewById(R.id.text_title)).setText(R.string.clsroom_title);

		return v;
	}

	@Override
	protected void onVolumeChanged(int curVolume, int maxVolume) {
		updateVolume(curVolume, maxVolume);
	}

	@Override
	protected void onAddListHeader(ListView mediaList, LayoutInflater inflater) {

		View headerView = inflater.inflate(R.layout.clsroom_fragment_audio_player, null);

		mMediaThumb = (ImageView) headerView.findViewById(R.id.media_thumb);
		mMediaTitle = (TextView) headerView.findViewById(R.id.media_title);
		mStatusView = (TextView) headerView.findViewById(R.id.status_view);
		mMediaLecturer = (TextView) headerView.findViewById(R.id.media_lecturer);

		mPlayButton = (ImageView) headerView.findViewById(R.id.btn_play);

		mVolButton = (ImageView) headerView.findViewById(R.id.btn_vol_control);

		mSeekBar = (SeekBar) headerView.findViewById(R.id.seek_bar);

		mTimeView = (TextView) headerView.findViewById(R.id.time);

		mPlayButton.setOnClickListener(this);
		mVolButton.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);

		// 设置图片尺寸为当前屏幕的30%，根据屏幕类型自适应
		DisplayMetrics metrics = getScreenInfo();
		// Takes the shorter screen side so the square thumbnail fits in both orientations, e.g.
		// 1080x1920 gives ceil(1080 * 0.3) = 324 px.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		width = (int) Math.ceil(width * 0.3);
		mMediaThumb.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

		// Added as a non-selectable header so it scrolls with the list.
		mediaList.addHeaderView(headerView, null, false);
	}

	private void playMusic() {
		// Does nothing until the media is known and ready; onPlayStateChange or onResume calls
		// again later.
		if (mMedia == null || !mMedia.isReadyToPlay()) {
			return;
		}

		Intent intent = new Intent("com.welnenix.intent.action.PLAY_MUSIC");
		intent.setClass(AudioPlayerActivity.this, PlaybackService.class);
		DownloadInfo downloadInfo = getDownloadInfo();
		Uri uri = null;
		// A finished download is played from its saved file; any other download state streams from
		// the play URL.
		if (downloadInfo != null && downloadInfo.getState() == HttpHandler.State.SUCCESS) {
			uri = Uri.fromFile(new File(downloadInfo.getFileSavePath()));
		} else {
			uri = Uri.parse(mMedia.getPlayUrl());
		}

		intent.setDataAndType(uri, "audio/*");
		long pos = readLastPlaybackPosition();

		// Live media joins at the time elapsed since its start, e.g. started 90 s ago gives 90000
		// ms; otherwise it resumes at the saved position.
		int seekWhenPrepared = (int) ((mMedia.getState() == State.LIVING)
				? (MyClock.now().getTime() - mMedia.getStartTime().getTime()) : pos);
		intent.putExtra("seekWhenPrepared", seekWhenPrepared);

		showStatus(R.string.player_info_loading);
		ComponentName component = startService(intent);
		if (component == null) {
			UiUtils.showToast(AudioPlayerActivity.this, "Start playback service fail");
		}
	}

	private void stopMusic() {
		// The position is saved only while playing, so stopping from a paused state keeps the
		// earlier saved value.
		if (mPlaybackService != null && mPlaybackService.isPlaying()) {
			int curPos = mPlaybackService.getCurrentPosition();
			savePlaybackPosition(curPos);
		}

		Intent i = new Intent("com.welnenix.intent.action.STOP_MUSIC");
		i.setClass(AudioPlayerActivity.this, PlaybackService.class);
		startService(i);
	}

	private void showStatus(int resId) {
		showStatus(getString(resId));
	}

	private void showStatus(String text) {
		mStatusView.setText(text);
		UiUtils.toggleVisibility(mStatusView, View.VISIBLE);
	}

	public void updateVolume(int preVolume, int currentVolume) {

		// An empty volume shows the disabled sound icon.
		if (currentVolume <= 0) {
			// 没有音量设置
			mVolButton.setImageResource(R.drawable.clsroom_ic_sound_disable);
		} else {
			mVolButton.setImageResource(R.drawable.clsroom_audio_btn_sound);
		}
	}

	private void updateProgress() {
		if (mPlaybackService != null) {
			int duration = mPlaybackService.getDuration();
			int curPos = mPlaybackService.getCurrentPosition();
			int buffer = mPlaybackService.getBufferPercentage();
			// A duration of -1 leaves the last progress shown unchanged.
			if (duration == -1){
				return;
			}
			updateProgressUi(duration, curPos, buffer);
		}
	}

	private void updateProgressUi(int duration, int curPos, int buffer) {

		// Seek bar works in percent; live media is drawn full and shows only elapsed time,
		// recorded media shows position/duration.
		final boolean live = mMedia.isLive();
		if (mSeekBar != null) {
			mSeekBar.setMax(100);
			if (live) {
				mSeekBar.setProgress(100);
				mSeekBar.setSecondaryProgress(100);
			} else {
				// Position as a percentage, e.g. 30000 ms of 120000 ms gives 25; a zero or
				// negative duration gives 0 instead of dividing by it.
				mSeekBar.setProgress(duration <= 0 ? 0 : (int) (curPos * 100f / duration));
				mSeekBar.setSecondaryProgress(buffer);
			}
	     }

		if (mTimeView != null) {
			String value = null;
			if (live) {
				value = CommonUtil.timeToStr(curPos);
			} else {
				value = CommonUtil.timeToStr(curPos) + "/" + CommonUtil.timeToStr(duration);
			}

			mTimeView.setText(value);

		}
	}

	@Override
	public void onPlayStateChange(Media target, State oldState, State newState) {
		super.onPlayStateChange(target, oldState, newState);
		// When a waiting broadcast goes live, controls switch to live mode and playback starts now
		// if visible, else on the next onResume.
		if (oldState == State.WAITING && newState == State.LIVING) {
			MyLog.logd(TAG, "--enter live mode--");
			initButtonByMode();
			if (mIsVisible) {
				playMusic();
			} else {
				mShouldPlay = true;
			}
		} else if (newState == State.PLAYED) {
			mSeekBar.setEnabled(true);
			updatePlayPause();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.logd(TAG, "--onResume--");

		mIsVisible = true;
		// Plays what onPlayStateChange or onPause deferred while the screen was hidden.
		if (mShouldPlay) {
			playMusic();
			mShouldPlay = false;
		}

		startTimer();
	}

	@Override
	protected void onPause() {
		MyLog.logd(TAG, "--onPause--");
		mIsVisible = false;
		// When the base class asks for a pause, music is stopped and flagged to start again on
		// resume.
		if (mNeedPause) {
			stopMusic();
			mNeedPause = false;
			mShouldPlay = true;
		}

		// Progress ticks stop while hidden, so no UI updates happen in the background.
		stopTimer();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();

		if (mPlaybackService != null) {
			int curPos = mPlaybackService.getCurrentPosition();
			// A position that has reached the duration is saved as 0, so the next open starts from
			// the beginning.
			savePlaybackPosition(curPos < mPlaybackService.getDuration() ? curPos : 0);
		}

		// The binding is released before stopService, so the service can shut down once both
		// requests are handled.
		doUnbindService();

		Intent intent = new Intent();
		intent.setClass(this, PlaybackService.class);
		stopService(intent);
	}

	private void doBindService() {
		Intent intent = new Intent();
        intent.setClass(this, PlaybackService.class);
        bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	private void doUnbindService() {
		// Unbinds only after a successful connection; clearing mServiceConn makes a second call a
		// no-op.
		if (isConnected) {
			unbindService(mServiceConn);
			isConnected = false;
			mServiceConn = null;
		}
	}

	private void startTimer() {
		// Keeps at most one timer alive, since both onResume and onPrepared start it.
		if (mUpdateTimer != null) {
			return;
		}
		mUpdateTimer = new Timer();
		mUpdateTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHanlder.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}, 0, TICK_TIME);
	}

	private void stopTimer() {
		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
	}

	private void updatePlayPause() {
		if (mPlaybackService == null) {
			return;
		}

		if (mPlaybackService.isPlaying()) {
			mPlayButton.setImageResource(R.drawable.clsroom_audio_btn_pause);
		} else {
			mPlayButton.setImageResource(R.drawable.clsroom_audio_btn_play);
		}
	}

	/**
	 * Live play button: pausing stops output, and resuming first seeks to the live edge, now minus
	 * the start time, so the listener rejoins the broadcast rather than continuing from the pause
	 * point.
	 */
	private void updateStopRewind() {
		if (mPlaybackService == null) {
			return;
		}
		if (mPlaybackService.isPlaying()) {
			mPlaybackService.pause();
			mPlayButton.setImageResource(R.drawable.clsroom_audio_btn_play);
		} else {
			if (mMedia.isLive()) {
				long seekWhenPrepared = MyClock.now().getTime() - mMedia.getStartTime().getTime();
				mPlaybackService.seekTo((int) seekWhenPrepared);
			}
			mPlaybackService.start();
			mPlayButton.setImageResource(R.drawable.clsroom_audio_btn_stop);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			// Live media uses the stop/resume logic; recorded media toggles play and pause and
			// then refreshes the icon.
			if (mMedia != null && mMedia.isLive()) {
				updateStopRewind();
			} else {
				togglePlay();
				updatePlayPause();
			}
			break;

		case R.id.button_return:
			onBackPressed();
			break;
		case R.id.btn_vol_control:
			toggleMusiceMute();
			break;
		default:
			break;
		}
	}

	private void togglePlay() {
		if (mPlaybackService != null) {
			if (mPlaybackService.isPlaying()) {
				mPlaybackService.pause();
			} else {
				mPlaybackService.start();
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Only user drags are stored, so the timer's setProgress calls never look like a seek
		// request.
		if (fromUser) {
			mProgress = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mProgress = -1;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A touch that ended without any drag leaves mProgress at -1 and causes no seek.
		if (mPlaybackService == null || mProgress < 0) {
			return;
		}

		int curPos = mPlaybackService.getCurrentPosition();
		int duration = mPlaybackService.getDuration();
		if (duration <= 0) {
			return;
		}
		// Compares in the same percent units as the seek bar, to know the seek direction.
		int curProgress = (int) (curPos * 100f / duration);

		// Seeks only in a direction the service allows; a target equal to the current percentage
		// is ignored.
		boolean canSeek = (mProgress > curProgress
				&& mPlaybackService.canSeekForward())
				|| (mProgress < curProgress
						&& mPlaybackService.canSeekBackward());
		if (canSeek) {
			// Percent turned back into milliseconds, e.g. 60 of 120000 ms seeks to 72000, and
			// playback resumes from there.
			mPlaybackService.seekTo((int) ((float) duration * mProgress / 100f));
			mPlaybackService.start();
			updatePlayPause();
		}
	}
}
