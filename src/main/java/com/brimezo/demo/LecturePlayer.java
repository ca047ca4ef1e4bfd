/*
 * A video player built on BasePlayer that inflates play_view and wires its buttons, seek bars and
 * SurfaceView to this object. Tapping the start button while the network is up shows the loader,
 * attaches the display and loads the path, then polls until the source is prepared or fails. When
 * it is prepared, startPlay posts SETSOURES_COMPLET so that showSurface fills in the durations and
 * seek bars, and playback begins. A touch on the video shows the sound, brightness or time bar,
 * depending on where it lands, and a 7-second timer hides them again. The seek bars set the music
 * volume, the window brightness or the playback position.
 */
package com.brimezo.demo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class LecturePlayer extends BasePlayer implements SurfaceHolder.Callback,View.OnClickListener,SeekBar.OnSeekBarChangeListener,View.OnTouchListener{

	/**
	 * This class keeps its own context reference, because the base class field is private.
	 */
	private Context mContext = null;
	private RelativeLayout mMainView = null;
	private Activity mParentActivity = null;
	
	private TextView mPlaytime = null;
	private TextView mAlltime = null;
	private ImageView mStartBtn = null;
	private VerticalSeekBar mSoundSeekBar = null;
	private VerticalSeekBar mLightSeekBar = null;
	private SeekBar mPlaytimeSeekbar = null;
	private Button mPlayBtn = null;
	private Button mFullScreenBtn = null;
	private SurfaceView mPlayView = null;
	private SurfaceHolder mSurfaceHolder = null;
	
	private RelativeLayout mSoundBar = null;
	private RelativeLayout mLightBar = null;
	private RelativeLayout mTimeBar = null;
	
	private String mVedioPath = null;
	private AudioManager mAudiomanage = null;
	private int mCurrentVolume = -1;
	/**
	 * Duration in ms; it stays -1 until showSurface reads it.
	 */
	private int mMaxtime = -1;
	
	private Timer mHideTimer = null;
	private TimerTask mHideTask = null;
	
	
	private LinearLayout mLoadProgressBar = null;
	
	public LecturePlayer(Context context,String path){
		super(context);
		this.mContext = context;
		// mParentActivity stays null when the context is not an Activity; setLight and the
		// fullscreen branch of onClick use it.
		if( context instanceof Activity)
			this.mParentActivity = (Activity)mContext;
		// initView must come first, because initSurfaceHolder reads mPlayView from the inflated
		// layout.
		initVariable(path);
		initView();
		initSurfaceHolder();
	}
	
	private void initVariable(String path){
		mVedioPath = path;
		mAudiomanage = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	private void initView(){
		mMainView = (RelativeLayout)((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_view, null);
		
		mPlayBtn = (Button)mMainView.findViewById(R.id.playbtn);
		mPlayBtn.setOnClickListener(this);
		mPlayBtn.setOnTouchListener(this);
		
		mFullScreenBtn = (Button)mMainView.findViewById(R.id.fullscreen);
		mFullScreenBtn.setOnClickListener(this);
		mFullScreenBtn.setOnTouchListener(this);
		
		mPlayView = (SurfaceView)mMainView.findViewById(R.id.playSurfaceView);
		mPlayView.setOnTouchListener(this);
		
		mSoundSeekBar = (VerticalSeekBar)mMainView.findViewById(R.id.soundSeekbar);
		mSoundSeekBar.setOnSeekBarChangeListener(this);
		mSoundSeekBar.setOnTouchListener(this);

		mLightSeekBar = (VerticalSeekBar)mMainView.findViewById(R.id.LightSeekbar);
		mLightSeekBar.setOnSeekBarChangeListener(this);
		mLightSeekBar.setOnTouchListener(this);

		mPlaytimeSeekbar = (SeekBar)mMainView.findViewById(R.id.timeSeekbar);
		mPlaytimeSeekbar.setOnSeekBarChangeListener(this);
		mPlaytimeSeekbar.setOnTouchListener(this);
		
		mPlaytime = (TextView)mMainView.findViewById(R.id.playtime);
		mAlltime = (TextView)mMainView.findViewById(R.id.Alltime);
		
		mSoundBar = (RelativeLayout)mMainView.findViewById(R.id.soundBar);
		mLightBar = (RelativeLayout)mMainView.findViewById(R.id.lightBar);
		mTimeBar = (RelativeLayout)mMainView.findViewById(R.id.timebar);
		mLoadProgressBar = (LinearLayout)mMainView.findViewById(R.id.loadprogressbar);
		mStartBtn = (ImageView)mMainView.findViewById(R.id.startBtn);
		mStartBtn.setOnClickListener(this);		
	}
	
	private void initSurfaceHolder(){
		mSurfaceHolder = mPlayView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Newer platform versions ignore the push-buffers type and set it themselves.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public void updateProgess() {
		// Any exception from the player or the views is discarded, so that tick simply does
		// nothing.
		try{
			mPlaytimeSeekbar.setProgress(getCurrentPosition());
			mPlaytime.setText(msTos(getCurrentPosition()));
		}catch(Exception e){}
	}
	
	public void doHideFunctionBar() {
		HideFunctionBar();
	}
	
	public void showSourceError() {
		mLoadProgressBar.setVisibility(View.GONE);
		mStartBtn.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, R.string.check_network2, Toast.LENGTH_SHORT).show();
	}
	
	public void showSurface() {

		mLoadProgressBar.setVisibility(View.GONE);
		
		// Duration is in ms and becomes the seek bar's max, so progress values are positions in ms
		// throughout.
		mMaxtime = getDuration();
		mAlltime.setText(msTos(mMaxtime));
		mPlaytime.setText(msTos(0));
		
		initSound();
		initLight();
		initTime(mMaxtime);
	}
	
	private void initSound(){
		int max = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundSeekBar.setMax(max);
		mCurrentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSoundSeekBar.setProgress(mCurrentVolume);
	}
	
	private void initLight(){
		mLightSeekBar.setMax(255);
		// Reads the system brightness (0..255) and falls back to 255 when the setting is absent.
		int brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		mLightSeekBar.setProgress(brightness);
	}
	
	private void initTime(int max){
		mPlaytimeSeekbar.setMax(max);
		mPlaytimeSeekbar.setProgress(0);
	}
	
	private void setSound(int progress){
		mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}
	
	private void setLight(int progress){
		WindowManager.LayoutParams wl = mParentActivity.getWindow().getAttributes();
		// E.g. progress 128 gives about 0.502. Progress 0 gives 0, which fails the check, so the
		// window keeps its previous brightness value.
		float tmp = progress/255.0f;
		if(tmp > 0 && tmp <=1.0f)
			wl.screenBrightness = tmp;
		mParentActivity.getWindow().setAttributes(wl);
	}
	
	private void setProgess(boolean fromUser ,int progress){
		// Only drags by the user seek. The setProgress calls in updateProgess arrive with fromUser
		// false, so they do not seek back into the player.
		if(fromUser){
			seekTo(progress);
			updateProgess();
		}
	}
	
	/**
	 * INVISIBLE keeps each bar's layout space, and onTouch only reshows bars that are INVISIBLE.
	 */
	private void HideFunctionBar(){
		if(mSoundBar.getVisibility() == View.VISIBLE){
			mSoundBar.setVisibility(View.INVISIBLE);
		}
		if(mLightBar.getVisibility() == View.VISIBLE){
			mLightBar.setVisibility(View.INVISIBLE);
		}
		if(mTimeBar.getVisibility() == View.VISIBLE){
			mTimeBar.setVisibility(View.INVISIBLE);
		}
	}
	
	private void startHideTimer(){
		if(mHideTimer == null)
			mHideTimer = new Timer();
		if(mHideTask == null){
			mHideTask = new TimerTask(){
				@Override
				public void run() {
					sendMessge(HIDE_FUNCTION_BAR,0,0);
				}
			};
		}
		// A one-shot run after 7000 ms. It goes through sendMessge so the hiding runs on the
		// handler's thread, not the timer's.
		mHideTimer.schedule(mHideTask, 7000);
	}
	
	private void stopHideTimer(){
		if(mHideTimer != null){
			mHideTimer.cancel();
			mHideTimer = null;
		}
		
		if(mHideTask != null){
			mHideTask.cancel();
			mHideTask = null;
		}
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		if(id == R.id.soundSeekbar){
			setSound(progress);
		}else if(id == R.id.LightSeekbar){
			setLight(progress);
		}else if(id == R.id.timeSeekbar){
			setProgess(fromUser,progress);
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	public void onClick(View view) {
		if(view.getId() == R.id.playbtn){
			// Toggles playback. The button shows the pause icon while playing and the play icon
			// while paused.
			if(isPause()){
				mPlayBtn.setBackgroundResource(R.drawable.pause_btn_small);
				resume();
			}else{
				mPlayBtn.setBackgroundResource(R.drawable.play_btn_small);
				pause();
			}
		}else if(view.getId() == R.id.fullscreen){
			// Flips between portrait and landscape. Any other requested orientation, such as
			// unspecified, leaves both the orientation and the icon unchanged.
			if(mParentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mFullScreenBtn.setBackgroundResource(R.drawable.resum_btn);
			}else if(mParentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				mParentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mFullScreenBtn.setBackgroundResource(R.drawable.full_screen_btn);
			}
		}else if(view.getId() == R.id.startBtn){
			if (MyApp.isNetworkConnected()) {
				mStartBtn.setVisibility(View.GONE);
				mLoadProgressBar.setVisibility(View.VISIBLE);
				waitMp4StartPlay();
			} else {
				Toast.makeText(mContext, R.string.check_network2,
						Toast.LENGTH_SHORT).show();	
			}
		}
	}
		
	public void setMp4Datasource(){
		// The display and stream type are set before the loader thread prepares the source.
		configureAudio(mSurfaceHolder);	
		setDatasource(mVedioPath);
	}
	
	public void startPlay(){
		// startPlay is called from the polling thread, so showSurface is posted to the handler
		// rather than touching views directly; the player then starts from this thread.
		sendMessge(SETSOURES_COMPLET,0,0);
		super.startPlay();
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		// When the surface is recreated, for example after a rotation, the display is reattached
		// and playback resumed, but only once a source is prepared.
		if(isSetSource()){
			configureAudio(mSurfaceHolder);
			resume();
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	public RelativeLayout getmMainView() {
		return mMainView;
	}


	public void setmMainView(RelativeLayout mMainView) {
		this.mMainView = mMainView;
	}


	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored until the source is prepared. Returning false here and below lets
		// clicks and seek-bar dragging still be handled.
		if(!isSetSource())
			return false;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Each press cancels the pending hide, and the hide is rescheduled at the end, so the
			// 7-second countdown restarts from the latest touch.
			stopHideTimer();
			int id = v.getId();
			if(id == R.id.playSurfaceView){
				// The width splits into fifths. With width 1000, x<200 shows the sound bar, x>800
				// shows the light bar (1000/5*4=800), and anything else shows the time bar.
				if(event.getX() < mPlayView.getWidth()/5 ){
					if(mSoundBar.getVisibility() == View.INVISIBLE)
						mSoundBar.setVisibility(View.VISIBLE);
				}else if(event.getX() > mPlayView.getWidth()/5*4 ){
					if(mLightBar.getVisibility() == View.INVISIBLE)
						mLightBar.setVisibility(View.VISIBLE);
				}else{
					if(mTimeBar.getVisibility() == View.INVISIBLE)
						mTimeBar.setVisibility(View.VISIBLE);
				}
				
			}else if(id == R.id.playbtn){

			}else if(id == R.id.fullscreen){
				
			}else if(id == R.id.soundSeekbar){
				
			}else if(id == R.id.LightSeekbar){
				
			}else if(id == R.id.timeSeekbar){
				
			}
			startHideTimer();
		}
		return false;
	}
	
	private void waitMp4StartPlay(){
		setMp4Datasource();			
		new Thread(){
			public void run(){
				// Checks every 100 ms. On error it exits quietly, because the loader thread has
				// already posted SETSOURES_ERROR.
				while(!isSetSource()){
					if(isSourceError())
						return;
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				startPlay();
			}
			
		}.start();
	}
}
