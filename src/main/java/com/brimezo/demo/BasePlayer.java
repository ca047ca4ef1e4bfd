/*
 * Wraps one MediaPlayer and turns its work into messages for four abstract hooks that subclasses
 * fill in. setDatasource resets, loads and prepares the source on a new thread. That thread
 * records the outcome in flags that other threads poll, and posts SETSOURES_ERROR on failure. Once
 * playback starts, a Timer posts UPDATE_TIME every second. mHandler hands each message code to its
 * matching hook (updateProgess, showSurface, showSourceError or doHideFunctionBar), so the hooks
 * run on the handler's thread rather than on the timer or loader threads.
 */
package com.brimezo.demo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
	/**
	 * These codes and UPDATE_TIME/HIDE_FUNCTION_BAR (96..99) must stay distinct, because mHandler
	 * routes on msg.what alone.
	 */
	public static final int SETSOURES_COMPLET = 98;
	public static final int SETSOURES_ERROR = 99;

	private Context mContext = null;
	private MediaPlayer mPlayer = null;
	private Timer mTimer = null;
	private TimerTask mTask = null;
	
	private boolean isPause = false;
	
	
	/**
	 * Set true only by onPrepared and never cleared here. Subclasses poll it to learn that the
	 * source is ready.
	 */
	private boolean isSetSource = false;
	private boolean isSourceError = false;
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the player, so the
	 * hooks run on that thread and not on the threads that post to it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case UPDATE_TIME:
				updateProgess();
				break;
			case SETSOURES_COMPLET:
				showSurface();
				break;
			case SETSOURES_ERROR:
				showSourceError();
				break;
			case HIDE_FUNCTION_BAR:
				doHideFunctionBar();
				break;
			default:
				break;
			}
		}
	};
	
	public BasePlayer(Context context) {
		this.mContext = context;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
	}
	/**
	 *启动timer，更新状态
	 */
	public void startTimer(){
		if(mTimer == null)
			mTimer = new Timer();
		// The timer and its task are kept and reused until stopTimer clears them.
		if(mTask == null){
			mTask = new TimerTask(){
				@Override
				public void run() {
					// After posting a tick, the task blocks while isPause is true. This holds the
					// Timer's only thread, so no further ticks are posted until resume clears the
					// flag.
					mHandler.sendEmptyMessage(UPDATE_TIME);
					while(isPause){
						try{
							Thread.sleep(1000);
						}catch(InterruptedException e){
						}
					}
				}
			};
		}
		// First tick after 1000 ms, then one every 1000 ms.
		mTimer.schedule(mTask, 1000,1000);
	}
	/**
	 *关闭timer，停止更新状态
	 */
	public void stopTimer(){
		if(mTimer != null){
			// A cancelled Timer cannot schedule again, so both fields are nulled and the next
			// startTimer builds new ones.
			mTimer.cancel();
			mTimer = null;
		}
		
		if(mTask != null){
			mTask.cancel();
			mTask = null;
		}
	}
	
	public void startPlay(){
		startTimer();
		mPlayer.start();
	}
	/**
	 * 该方法pause之后需要调用resume() 方法恢复播放
	 */
	public void pause(){
		isPause = true;
		mPlayer.pause();
	}
	/**
	 * resume只能配合pause()方法使用
	 */
	public void resume(){
		isPause = false;
		mPlayer.start();
	}
	
	public void release(){
		stopTimer();
		// Drops UPDATE_TIME ticks that are already queued, so updateProgess does not run after the
		// player is released.
		mHandler.removeMessages(UPDATE_TIME);
		if(mPlayer.isPlaying())
			mPlayer.stop();
		mPlayer.release();
	}
	
	public boolean isPause() {
		return isPause;
	}
	
	public void setPause(boolean b ){
		this.isPause = b;
	}
		
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopTimer();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		isSetSource = true;
	}
	
	/**
	 * 将int型的时间转化为字符串类型的时间
	 * @param d
	 * @return "00:00"
	 */
	public String msTos(int d){
		// Truncates to whole seconds, e.g. 125500 ms gives i=125, min=2, sec=5, which becomes
		// "02:05". Minutes are not capped: 6000000 ms gives "100:00".
		int i = d/1000;
		int min = i/60;
		int sec = i%60;
		String retime = "";
		if(min < 10)
			retime += "0" + min ;
		else
			retime += min;
		if(sec < 10)
			retime += ":0"+sec ;
		else
			retime += ":"+sec;
		return retime;
	}
	
	/**
	 * 发送Message
	 * @param msg
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessge(int msg ,int arg1,int arg2){
		Message message = new Message();
		message.what = msg;
		message.arg1 = arg1;
		message.arg2 = arg2;
		mHandler.sendMessage(message);
	}
	
	public void setDatasource(final String datapath){
		// The error flag is cleared before the new attempt, so pollers do not see a failure from
		// an earlier source.
		isSourceError = false;
		new Thread
		(){
			@Override
			public void run(){
				try {
					// reset returns the player to idle so setDataSource is legal even after a
					// previous source. prepare() blocks, which is why this runs on its own thread.
					mPlayer.reset();
					mPlayer.setDataSource(datapath);
					mPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
					isSourceError = true;
					mHandler.sendEmptyMessage(SETSOURES_ERROR);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					isSourceError = true;
					mHandler.sendEmptyMessage(SETSOURES_ERROR);
				}
			
			}
		}.start();
	}
		
		
	public void configureAudio(SurfaceHolder surfaceHolder){
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setDisplay(surfaceHolder);
	}
	
	public int getDuration(){
		return mPlayer.getDuration();
	}
	
	public void seekTo(int msec){
		mPlayer.seekTo(msec);
	}
	public int getCurrentPosition(){
		return mPlayer.getCurrentPosition();
	}
	
	public boolean isSetSource() {
		return isSetSource;
	}
	
	public void setSetSource(boolean isSetSource){
		this.isSetSource = isSetSource;
	}
	
	public boolean isSourceError() {
		return isSourceError;
	}
	
		
	public static final int UPDATE_TIME = 96;
	public static final int HIDE_FUNCTION_BAR = 97;
	
	
	/**
	 * 隐藏功能条时的操作
	 */
	public abstract void doHideFunctionBar();
	/**
	 * 更新进度条信息
	 */
	public abstract void updateProgess();
	/**
	 * 用于设置Surface
	 */
	public abstract void showSurface();
	/**
	 * 设置数据源或准备失败时的操作
	 */
	public abstract void showSourceError();
}
