/*
 * Plays audio from a service built around an AudioPlayer. Playback can be driven by start intents
 * or by a bound client through the MediaPlayerControl methods. onCreate builds the player and four
 * listeners that forward prepared, error, info and completion events to whatever PlaybackCallback
 * is set at the time the event fires. It also registers a receiver that pauses playback when a
 * call rings or is active, and resumes it when the phone returns to idle. The control methods
 * delegate to the player and return fixed defaults when there is none. onDestroy unregisters the
 * receiver and stops playback.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.MediaController;

import com.utils.MyLog;

public class PlaybackService extends Service
			implements MediaController.MediaPlayerControl {
	private static final String TAG = "PlaybackService";
	/**
	 * Intent extra holding the position to seek to before starting; a value of 0 or less starts
	 * without seeking.
	 */
	public static final String KEY_SEEK_WHEN_PREPARED = "seekWhenPrepared";
	public static final String ACTION_PLAY_MUSIC = "com.welnenix.intent.action.PLAY_MUSIC";
	public static final String ACTION_STOP_MUSIC = "com.welnenix.intent.action.STOP_MUSIC";

	private PlaybackBinder mBinder;
	private AudioPlayer mAudioPlayer;
	private Uri mCurrentUri;
	private PhoneStateReceiver mPhoneStateReceiver;
	private OnInfoListener mInfoListener;
	private OnPreparedListener mPreparedListener;
	private OnErrorListener mErrorListener;
	private OnCompletionListener mCompletionListener;
	private PlaybackCallback mCallback;
	/**
	 * True only when this service paused audio that was playing because of a call. When the call
	 * ends, it resumes that audio but not playback the user paused.
	 */
	private boolean mPausedByCall;

	/**
	 * Combines the four player listeners so a client registers a single object through
	 * setCallback.
	 */
	public interface PlaybackCallback
				extends OnPreparedListener, OnErrorListener, OnInfoListener, OnCompletionListener {}

	public class PlaybackBinder extends Binder {
		public PlaybackService getService() {
			return PlaybackService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// Ringing and off-hook both pause; the flag is set only if audio was actually
				// playing at that moment.
				if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)
						|| state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// ringing or in a call
					if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
						mAudioPlayer.pause();
						mPausedByCall = true;
					}
				} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					// call ended
					if (mAudioPlayer != null && mPausedByCall) {
						mAudioPlayer.start();
					}
					// Cleared on idle in every case, so a later call starts from a clean state.
					mPausedByCall = false;
				}
			}
		}
	}

	private void registerPhoneStateReceiver() {
		mPhoneStateReceiver = new PhoneStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(mPhoneStateReceiver, filter);
	}

	private void unregisterPhoneStateReceiver() {
		if (mPhoneStateReceiver != null) {
			unregisterReceiver(mPhoneStateReceiver);
			mPhoneStateReceiver = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		init();
		MyLog.logd(TAG, "----onCreate-----");
		registerPhoneStateReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// the intent is null when the system restarts the service
		String action = intent != null ? intent.getAction() : null;
		if (ACTION_PLAY_MUSIC.equals(action)) {
			int seekWhenPrepared = intent.getIntExtra(KEY_SEEK_WHEN_PREPARED, 0);
			mAudioPlayer.setVideoURI(intent.getData());
			// The seek is issued before start so playback begins at the requested offset instead
			// of at zero.
			if (seekWhenPrepared > 0) {
				mAudioPlayer.seekTo(seekWhenPrepared);
			}

			mAudioPlayer.start();
		} else if (ACTION_STOP_MUSIC.equals(action)) {
			mAudioPlayer.stopPlayback();
			mCurrentUri = null;
		}

		// Returns whatever start mode the base Service gives.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterPhoneStateReceiver();
		if (mAudioPlayer != null) {
			mAudioPlayer.stopPlayback();
		}

		MyLog.logd(TAG, "----onDestroy-----");
		super.onDestroy();
	}

	public void setCallback(PlaybackCallback cb) {
		mCallback = cb;
	}

	@Override
	public void start() {
		if (mAudioPlayer != null) {
			mAudioPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (mAudioPlayer != null) {
			mAudioPlayer.pause();
		}
	}

	@Override
	public int getDuration() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.getDuration();
		}

		// With no player, duration is reported as -1 and position as 0.
		return -1;
	}

	@Override
	public int getCurrentPosition() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.getCurrentPosition();
		}

		return 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mAudioPlayer != null) {
			mAudioPlayer.seekTo(pos);
		}
	}

	public boolean isInPlaybackState() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.isInPlaybackState();
		}

		return false;
	}

	@Override
	public boolean isPlaying() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.isPlaying();
		}

		return false;
	}

	@Override
	public boolean canPause() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.canPause();
		}

		return false;
	}

	@Override
	public boolean canSeekBackward() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.canSeekBackward();
		}

		return false;
	}

	@Override
	public boolean canSeekForward() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.canSeekForward();
		}

		return false;
	}

	@Override
	public int getAudioSessionId() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.getAudioSessionId();
		}

		return 0;
	}

	@Override
	public int getBufferPercentage() {
		if (mAudioPlayer != null) {
			return mAudioPlayer.getBufferPercentage();
		}

		return 0;
	}

	/**
	 * Runs from onCreate, which the system calls before any onStartCommand or onBind, so
	 * onStartCommand can use mAudioPlayer and onBind can return mBinder without null checks.
	 */
	private void init() {
		mAudioPlayer = new AudioPlayer(getApplicationContext());
		mBinder = new PlaybackBinder();
		mInfoListener = new OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// mCallback is read when each event fires, so the callback can be replaced or
				// cleared during playback. With no callback, info and error events report false,
				// meaning not handled.
				if (mCallback != null) {
					return mCallback.onInfo(mp, what, extra);
				}

				return false;
			}
		};
		mPreparedListener = new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				MyLog.logd(TAG, "--prepared--");
				if (mCallback != null) {
					MyLog.logd(TAG, "--do callback--");
					mCallback.onPrepared(mp);
				}
			}
		};
		mErrorListener = new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mCallback != null) {
					return mCallback.onError(mp, what, extra);
				}

				return false;
			}
		};
		mCompletionListener = new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mCallback != null) {
					mCallback.onCompletion(mp);
				}
			}
		};

		// All four forwarding listeners are attached once here and stay on the player for the
		// service's lifetime.
		mAudioPlayer.setOnCompletionListener(mCompletionListener);
		mAudioPlayer.setOnInfoListener(mInfoListener);
		mAudioPlayer.setOnPreparedListener(mPreparedListener);
		mAudioPlayer.setOnErrorListener(mErrorListener);
	}
}
