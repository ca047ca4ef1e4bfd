/*
 * Plays a queue of audio Uris one after another with MediaPlayer, each prepared synchronously.
 * When one finishes or fails the player is released, the listener is told, and the next starts;
 * playAll first stops whatever is playing and drops its queue.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次播放一组语音（聊天里点一条语音，从它往后连播），开始和结束各告诉监听者一次。
 */
public class VoicePlayer {
	private static final String TAG = "VoicePlayer";

	public interface PlaybackListener {
		void onPlayStarted(Uri uri);

		void onPlayCompleted(Uri uri, Exception exception);
	}

	private PlaybackListener mListener;
	private MediaPlayer mPlayer;
	/**
	 * Uris still waiting; the head is removed as each one starts.
	 */
	private final List<Uri> mQueue = new ArrayList<>();
	private Context mContext;
	/**
	 * Uri now playing, or null when idle; stopNow reports it as completed.
	 */
	private Uri mCurrent;

	public void setPlaybackListener(PlaybackListener listener) {
		mListener = listener;
	}

	public void playAll(Context context, List<Uri> uris) {
		stopNow();
		// Application context, so the queue does not hold an Activity.
		mContext = context.getApplicationContext();
		mQueue.addAll(uris);
		playNext();
	}

	private void playNext() {
		if (mQueue.isEmpty()) {
			return;
		}
		final Uri uri = mQueue.remove(0);
		mCurrent = uri;
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
				finished(uri, null);
				playNext();
			}
		});
		try {
			mPlayer.setDataSource(mContext, uri);
			// Synchronous prepare blocks the calling thread until the source is ready.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "play " + uri, e);
			// A failing Uri is reported with its exception and skipped, and playback moves to the
			// next.
			release();
			finished(uri, e);
			playNext();
			return;
		}
		if (mListener != null) {
			mListener.onPlayStarted(uri);
		}
	}

	private void finished(Uri uri, Exception e) {
		mCurrent = null;
		if (mListener != null) {
			mListener.onPlayCompleted(uri, e);
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/** 立即停止，不再播放后面的。 */
	public void stopNow() {
		// Emptied first so no later item starts after this stop.
		mQueue.clear();
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException ignored) {
			}
			release();
			Uri uri = mCurrent;
			if (uri != null) {
				// The interrupted Uri is reported as completed with no exception.
				finished(uri, null);
			}
		}
	}
}
