/*
 * Plays one raw audio resource at a time, as a started or bound service. Each start command
 * replaces any current player with a new one for the resource id in the intent. The service stops
 * itself when playback completes. Clients bound through AudioBinder reach the running instance
 * directly, for example to skip back.
 */
package com.welnenix.moxibustadvisor;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * 后台播放音乐的服务.
 * 
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener {

	/** 音乐播放器. **/
	MediaPlayer player = null;

	/** 绑定. **/
	private final IBinder binder = new AudioBinder();

	/**
	 * 绑定内容.
	 * 
	 */
	class AudioBinder extends Binder {
		/**
		 * 
		 * 得到Service对象.
		 * 
		 * @return Service对象
		 * 
		 */
		AudioService getService() {
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system receives a null intent, so nothing is played
		// then.
		if (intent == null) {
			return START_STICKY;
		}
		int voiceID = intent.getIntExtra("voiceId", 0);
		if (player != null) {
            player.stop();
            player.release();
        }
		player = MediaPlayer.create(AudioService.this, voiceID);
		player.setOnCompletionListener(this);
		
		if (!player.isPlaying()) {
			player.start();
		}
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if (player == null) return;
		if (player.isPlaying()) player.stop();
		player.release();
	}

	/**
	 * 手动快退.
	 * 
	 */
	public void haveFun() {
		// Rewinds 2500 ms only while playing and past 2500 ms, so the seek target stays positive;
		// for example, 7000 becomes 4500.
		if (player.isPlaying() && player.getCurrentPosition() > 2500) {
			player.seekTo(player.getCurrentPosition() - 2500);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		stopSelf();
	}

}
