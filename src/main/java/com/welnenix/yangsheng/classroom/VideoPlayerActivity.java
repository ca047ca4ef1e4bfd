/*
 * Shows one classroom video, playing a finished local download when one exists and otherwise
 * streaming the media's play URL, and follows the media's live, waiting and played states.
 * onCreateFixedHeader builds the video view and overlay, onCreate sizes the player and sets the
 * overlay's first state, and the lifecycle callbacks prepare, resume, save the position and stop
 * playback. MediaStateListener turns player events into overlay states and starts playback once
 * the player is prepared. MyPlayerControl lets the overlay drive the video view and ask for a
 * retry, a start or fullscreen. The flags mShouldStart and mIsPaused decide whether a lifecycle
 * callback prepares a new player or resumes the current one.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.util.MyClock;
import com.welnenix.yangsheng.classroom.util.PlayerState;
import com.welnenix.yangsheng.classroom.view.DebugVideoView;
import com.welnenix.yangsheng.classroom.view.VideoOverlay;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.lidroid.xutils.http.HttpHandler;
import com.thirdparty.xutils.download.DownloadInfo;
import com.utils.MyLog;

import java.io.File;

public class VideoPlayerActivity extends BasePlayerActivity {
	public static final String TAG = "VideoPlayer"; 
	
	private DebugVideoView mVideoView;
	private View mPlayerContainer;
	
	private boolean mIsPaused = false;
	private long mLastPosition = 0;
	/**
	 * Set once playback is wanted (live media, a user start, or a confirmed mobile network);
	 * onStart, onResume and onPause do their work only while it is true.
	 */
	private boolean mShouldStart = false;
	private VideoOverlay mVideoOverlay;
	private MyPlayerControl mPlayerInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bail out before any view is touched, since the code below assumes a video Media.
		if (mMedia == null || !mMedia.isVideo()) {
			UiUtils.showToast(this, "Unsupported video");
			finish();
			return;
		}
		
		// Uses mPlayerContainer, mVideoView and mVideoOverlay, so these views must already exist
		// at this point.
		relayoutForConfig(getResources().getConfiguration());
		mVideoOverlay.setTitle(mMedia.getTitle());
		initByState();
	}
	
	/**
	 * Only LIVING marks playback as wanted, so onStart will prepare it. WAITING shows the
	 * wait-for-live state, and PLAYED tells the overlay the recording is ready. Any other state
	 * leaves ready false.
	 */
	private void initByState() {
		boolean ready = false;
		switch (mMedia.getState()) {
		case LIVING:
			mShouldStart = true;
			break;
		case WAITING:
			mVideoOverlay.handleStateChanged(PlayerState.STATE_WAIT_LIVE);
			break;
		case PLAYED:
			ready = true;
			break;
		}
		mVideoOverlay.initMediaInfo(mMedia, ready);
	}
	
	@Override
	public void onPlayStateChange(Media m, Media.State old, Media.State newState) {
		super.onPlayStateChange(m, old, newState);
		if (newState == Media.State.LIVING) {
			MyLog.logd(TAG, "--play video at live mode--");
			mShouldStart = true;
			mVideoOverlay.initMediaInfo(m, false);
			// While paused, only the flag is set, and onStart or onResume prepares the video
			// later.
			if (!mIsPaused) {
				prepareVideo();
			}
		} else if (newState == Media.State.PLAYED) {
			mVideoOverlay.handleStateChanged(PlayerState.STATE_COMPLETE);
		}
	}
	
	@Override
	protected void onVolumeChanged(int volume, int max) {
		mVideoOverlay.updateVolume(volume, max);
	}

	@Override
	protected void onNetworkChanged(Intent intent) {
		
	}
	
	/**
	 * Returns false and shows the matching overlay state when there is no network, or when on
	 * mobile data without skipCheck; onGoOnClick is the only caller that passes true.
	 */
	private boolean checkNetwork(boolean skipCheck) {
		if (!MachineInfoUtil.isNetworkConnected(this)) {
			mVideoOverlay.handleStateChanged(PlayerState.STATE_NO_NETWORK);
			return false;
		}
		
		if (MachineInfoUtil.isMobileNet(this) && !skipCheck) {
			mVideoOverlay.handleStateChanged(PlayerState.STATE_MOBILE_NETWORK);
			return false;
		}
		return true;
	}
	
	/**
	 * Prepares the source only; playback starts later in onPrepared. If the network check fails,
	 * no URI is set and the overlay's network state replaces STATE_PREPARING.
	 */
	private void prepareVideo(boolean skipMobileCheck) {
		if (mMedia == null || !mMedia.isReadyToPlay()) {
			mVideoOverlay.handleStateChanged(PlayerState.STATE_WAIT_LIVE);
			return;
		}
		
		MyLog.logd(TAG, "--prepare video--");
		mVideoOverlay.handleStateChanged(PlayerState.STATE_PREPARING);
		DownloadInfo info = getDownloadInfo();
		// A download is used only once it finished successfully, and this path skips the network
		// check.
		if (info != null && info.getState() == HttpHandler.State.SUCCESS) {
			File file = new File(info.getFileSavePath());
			
			MyLog.loge("----path=" + file.getAbsolutePath() + "-----");
			
			mVideoView.setVideoURI(Uri.fromFile(file));
		} else if (checkNetwork(skipMobileCheck)) {
			mVideoView.setVideoURI(Uri.parse(mMedia.getPlayUrl()));
		}
	}
	
	private void prepareVideo() {
		prepareVideo(false);
	}
	
	/**
	 * The info listener is attached in onPrepared, not in onCreateFixedHeader, so buffering events
	 * are reported only after the first prepare.
	 */
	private class MediaStateListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			MyLog.loge("err what=" + what + " extra=" + extra);
			mVideoOverlay.handleStateChanged(PlayerState.STATE_ERROR, what);
			// Under MediaPlayer's contract, returning true marks the error as handled, so the
			// completion callback does not fire for it.
			return true;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mVideoOverlay.handleStateChanged(PlayerState.STATE_PREPARED);
			mp.setOnInfoListener(this);
			playVideo();
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mVideoOverlay.handleStateChanged(PlayerState.STATE_BUFFERING_START);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mVideoOverlay.handleStateChanged(PlayerState.STATE_BUFFERING_END);
				break;
			}
			return false;
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			mVideoOverlay.handleStateChanged(PlayerState.STATE_COMPLETE);
		}
		
	}
	
	/**
	 * For live media, the saved position is replaced by the time elapsed since the start time, so
	 * the viewer joins at the live point. For example, a start time of 10:00:00 and a clock time
	 * of 10:05:30 give 330000 ms. A position of zero or less starts from the beginning without
	 * seeking.
	 */
	private void playVideo() {
		mLastPosition = readLastPlaybackPosition();
		if (mVideoView != null && mMedia != null) {
			if (mMedia.getState() == Media.State.LIVING) {
				mLastPosition = MyClock.now().getTime() - mMedia.getStartTime().getTime();
			}
			MyLog.loge("----seekTo=" + mLastPosition + "-----");
			mVideoView.requestFocus();
			if (mLastPosition > 0) {
				mVideoView.seekTo((int) mLastPosition);
			}
			mVideoView.start();
		}
	}
	
	/**
	 * Lets the overlay drive playback. Most methods pass straight to mVideoView. rewind prepares
	 * the video again with the mobile-data check, and onGoOnClick skips that check.
	 */
	private class MyPlayerControl implements VideoOverlay.PlayerControl {

		@Override
		public void start() {
			mVideoView.start();
		}

		@Override
		public void pause() {
			mVideoView.pause();
		}

		@Override
		public int getDuration() {
			return mVideoView.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return mVideoView.getCurrentPosition();
		}

		@Override
		public void seekTo(int pos) {
			mVideoView.seekTo(pos);
		}

		@Override
		public boolean isPlaying() {
			return mVideoView.isPlaying();
		}

		@Override
		public void stop() {
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
		}

		@Override
		public void rewind() {
			prepareVideo();
		}

		@Override
		public boolean canPause() {
			return mVideoView.canPause();
		}

		@Override
		public boolean isReadyToPlay() {
			return mMedia != null && mMedia.isReadyToPlay();
		}

		@Override
		public boolean canSeekBackward() {
			return mVideoView.canSeekBackward();
		}

		@Override
		public boolean canSeekForward() {
			return mVideoView.canSeekForward();
		}

		@Override
		public int getAudioSessionId() {
			return mVideoView.getAudioSessionId();
		}

		@Override
		public int getBufferPercentage() {
			return mVideoView.getBufferPercentage();
		}

		@Override
		public void toggleMute() {
			toggleMusiceMute();
		}

		@Override
		public void switchFullscreen() {
			VideoPlayerActivity.this.switchFullscreen();
		}

		@Override
		public void onGoOnClick() {
			mShouldStart = true;
			prepareVideo(true);
		}

		@Override
		public void onBackClick() {
			onBackPressed();
		}

		@Override
		public void onStartPlay() {
			mShouldStart = true;
			prepareVideo();
		}

		@Override
		public boolean isFullscreen() {
			return VideoPlayerActivity.this.isFullscreen();
		}
		
	}
	
	/**
	 * Records whether the input form was showing when fullscreen was entered, so relayoutForConfig
	 * can show it again once the screen returns to portrait.
	 */
	boolean isFormShowing = false;

	/**
	 * Reads the requested orientation, while switchFullscreen reads the current configuration.
	 */
	private boolean isFullscreen() {
		return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}
	
	public void switchFullscreen() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Change to portrait, clear the full screen flag.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			showList();
		} else {
			// Must be read before hideInputForm below hides the form.
			isFormShowing = isFormShowing();
			// Change to landscape, add the full screen flag.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			hideList();
			hideInputForm();
		}
	}


	@Override
	public boolean onBackEvent() {
		// Back in fullscreen first returns to portrait instead of leaving the screen.
		if (isFullscreen()) {
			switchFullscreen();
			return true;
		}
		return super.onBackEvent();
	}


	@Override
	protected View onCreateFixedHeader(LayoutInflater inflater) {
		mPlayerContainer = inflater.inflate(R.layout.clsroom_activity_video_player, null);
		mVideoView = (DebugVideoView) mPlayerContainer.findViewById(R.id.video_view);
		mVideoView.setKeepScreenOn(true);
		
		// One listener object serves the prepared, error and completion events.
		MediaStateListener listener = new MediaStateListener();
		mVideoView.setOnPreparedListener(listener);
		mVideoView.setOnErrorListener(listener);
		mVideoView.setOnCompletionListener(listener);
		mVideoOverlay = ((VideoOverlay)mPlayerContainer.findViewById(R.id.controller));
		mPlayerInterface = new MyPlayerControl();
		mVideoOverlay.setMediaPlayer(mPlayerInterface);
		return mPlayerContainer;
	}
	
	@Override
	protected Dialog onCreateShareDialog() {
		ShareDialog dialog = new ShareDialog(this);
		WindowManager.LayoutParams params = dialog.getDefaultParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		// The dialog sits at the bottom, spans the full width and is as tall as the list.
		params.height = getListHeight();
		dialog.setLayoutParams(params);
		
		return dialog;
	}

	long mLastClickTime = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The player is resized before the base class handles the change.
		relayoutForConfig(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		MyLog.logd(TAG, "--onStart()--");
		// Live media is always prepared on start; other media only once playback was wanted
		// earlier.
		if (mMedia != null && mMedia.isLive()) {
			mShouldStart = true;
		}
		if (mShouldStart) {
			prepareVideo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MyLog.logd(TAG, "--onResume()--");
		// Live media gets a new player when the view is not in a valid state, as after onStop's
		// stopPlayback. Otherwise, a video that was wanted and then paused simply resumes.
		if (mMedia != null && mMedia.isLive() && mVideoView != null && !mVideoView.isInValidState()) {
			prepareVideo();
		} else if (mShouldStart && mIsPaused) {
			playVideo();
		}
		
		// Cleared last, so that from now on onPlayStateChange prepares the video at once.
		mIsPaused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MyLog.logd(TAG, "--onPause()--");
		if (mShouldStart && mVideoView != null) {
			int pos = mVideoView.getCurrentPosition();
			// A position at or past the end is saved as 0, so the next play starts again from the
			// beginning. For example, position 60000 with duration 60000 saves 0.
			if (pos >= mVideoView.getDuration()) {
				pos = 0;
			}
			savePlaybackPosition(pos);
			mVideoView.pause();
		}
		mIsPaused = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		MyLog.logd(TAG, "--onStop()--");
		if (mVideoView != null) {
			// Frees the player while the screen is hidden, and onStart and onResume prepare it
			// again.
			mVideoView.stopPlayback();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		MyLog.logd(TAG, "--onDestroy()--");
	}
	
	@Override
	protected DisplayMetrics getScreenInfo() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	private static final int QUIT_INTERVAL_TIME = 2000;


	/**
	 * Portrait keeps a 16:9 box the width of the screen; for example, a width of 1080 gives
	 * ceil(607.5) = 608. Landscape uses the full screen height. Returning to portrait also shows
	 * the input form again if it was open before fullscreen.
	 */
	private void relayoutForConfig(Configuration newConfig) {
		DisplayMetrics metrics = getScreenInfo();
		
		int width = metrics.widthPixels;
		int height = (int) Math.ceil(width * 9.0 / 16);
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = metrics.heightPixels; 
		} else if (isFormShowing) {
			isFormShowing = false;
			showInputForm();
		}
		
		MyLog.logd(TAG, "screen size w=" + width + " h=" + height);
		
		// Make the FrameLayout take full screen - in landscape mode.
		mPlayerContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		mVideoView.requestLayout();
		mVideoView.invalidate();
	}
}
