/*
 * An abstract audio player built on BasePlayer that inflates lrc_play_view, with a time bar, a
 * play button and a scrolling text area for lyrics. The start button follows the same flow as the
 * video player: with a network connection it shows the loader, loads the path, polls until the
 * source is prepared or fails, then posts SETSOURES_COMPLET so initTime fills the time bar before
 * playback starts. Fullscreen only swaps the icon and a flag; the layout change itself is left to
 * the subclass hooks onFullScreen and onRecoverScreen.
 */
package com.brimezo.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;

public abstract class LrcPlayer extends BasePlayer implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	
	private Context mContext = null;
	private RelativeLayout mMainView = null;
	private Button mPalyBtn = null;
	private Button mFullScreenBtn = null;
	private SeekBar mPlaytimeSeekbar = null;
	private TextView mPlaytime = null;
	private TextView mLrcContent = null;
	private ImageView mStartBtn = null;
	
	private ScrollView mLrcContentBar = null;
	private RelativeLayout mTimeBar = null;
	private TextView mLrcAlltime = null;
	
	private String mAudioPath = null;
	private int mMaxtime = -1;
	
	/**
	 * Tracked locally because fullscreen here is a layout change made by the subclass, not an
	 * orientation request.
	 */
	private boolean isFullScreen = false;
	
	private LinearLayout mLoadProgressBar = null;
	
	public LrcPlayer(Context context,String path) {
		super(context);
		this.mContext = context;
		
		initVariable(path);
		initView();
	}
	
	private void initVariable(String path){
		mAudioPath = path;
	}
	
	private void initView(){
		mMainView = (RelativeLayout)((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lrc_play_view, null);
		
		mPalyBtn = (Button)mMainView.findViewById(R.id.lrcplaybtn);
		mPalyBtn.setOnClickListener(this);
		
		mFullScreenBtn = (Button)mMainView.findViewById(R.id.lrcfullscreen);
		mFullScreenBtn.setOnClickListener(this);
		
		mPlaytimeSeekbar = (SeekBar)mMainView.findViewById(R.id.lrctimeSeekbar);
		mPlaytimeSeekbar.setOnSeekBarChangeListener(this);
		
		mTimeBar = (RelativeLayout)mMainView.findViewById(R.id.lrctimebar);
		mPlaytime = (TextView)mMainView.findViewById(R.id.lrctime);
		mLrcAlltime = (TextView)mMainView.findViewById(R.id.lrcAlltime);
		
		mLrcContent = (TextView)mMainView.findViewById(R.id.lrcContent);
		mLrcContentBar = (ScrollView)mMainView.findViewById(R.id.lrcBar);
		
		mLoadProgressBar = (LinearLayout)mMainView.findViewById(R.id.mp3loadprogressbar);
		mStartBtn = (ImageView)mMainView.findViewById(R.id.startBtn);	
		mStartBtn.setOnClickListener(this);
	}
	
	/**
	 * Runs on the handler after SETSOURES_COMPLET. It reveals the time bar, hides the loader and
	 * sets the seek bar max to the duration in ms.
	 */
	private void initTime(){
		mTimeBar.setVisibility(View.VISIBLE);
		mLoadProgressBar.setVisibility(View.GONE);
		mMaxtime = getDuration();
		mLrcAlltime.setText(msTos(mMaxtime));
		mPlaytime.setText(msTos(0));
		mPlaytimeSeekbar.setMax(mMaxtime);
		mPlaytimeSeekbar.setProgress(0);
	}
	
	public void setLrcContent(String content){
		mLrcContent.setText(content);
	}
	
	public void setMp3Datasource(){
		// Only the source is set; no display is attached for audio.
		setDatasource(mAudioPath);
	}
	
	public RelativeLayout getmMainView(){
		return mMainView;
	}
	
	public void setmMainView(RelativeLayout relativelayout){
		this.mMainView = relativelayout;
	}
	
	public void updateProgess() {
		mPlaytimeSeekbar.setProgress(getCurrentPosition());
		mPlaytime.setText(msTos(getCurrentPosition()));

	}

	/**
	 * This class never posts HIDE_FUNCTION_BAR, so the hook is left empty.
	 */
	public void doHideFunctionBar() {
	}

	public void showSourceError() {
		mLoadProgressBar.setVisibility(View.GONE);
		mStartBtn.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, R.string.check_network2, Toast.LENGTH_SHORT).show();
	}
	
	public void showSurface() {
		initTime();
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		if(id == R.id.lrctimeSeekbar){
			// Only drags by the user seek. The progress updates made by updateProgess arrive with
			// fromUser false.
			if(fromUser){
				seekTo(progress);
				updateProgess();
			}
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.lrcplaybtn){
			if(isPause()){
				mPalyBtn.setBackgroundResource(R.drawable.pause_btn_small);
				resume();
			}else{
				mPalyBtn.setBackgroundResource(R.drawable.play_btn_small);
				pause();
			}
		}else if(id == R.id.lrcfullscreen){
			// Alternates on each click. FullScreen and RecoverScreen set the flag before calling
			// the subclass hook.
			if(!isFullScreen){
				FullScreen();
			}else{
				RecoverScreen();
			}
		}else if(id == R.id.startBtn){
			if (MyApp.isNetworkConnected()) {
				mStartBtn.setVisibility(View.GONE);
				mLoadProgressBar.setVisibility(View.VISIBLE);
				waitMp3StartPlay();
			} else {
				Toast.makeText(mContext, R.string.check_network2,
						Toast.LENGTH_SHORT).show();	
			}
		}
	}	
	
	public void FullScreen(){
		mFullScreenBtn.setBackgroundResource(R.drawable.resum_btn);
		this.isFullScreen = true;
		onFullScreen();
	}
	
	public void RecoverScreen(){
		mFullScreenBtn.setBackgroundResource(R.drawable.full_screen_btn);
		this.isFullScreen = false;
		onRecoverScreen();
	}
	
	public void startPlay(){
		// The view update is posted to the handler, because this is reached from the polling
		// thread.
		sendMessge(SETSOURES_COMPLET,0,0);
		super.startPlay();
	}
	
	
	public boolean isFullScreen(){
		return this.isFullScreen;
	}
	
	public abstract void onFullScreen();
	public abstract void onRecoverScreen();
	
	public void showLrc(){
		mLrcContentBar.setVisibility(View.VISIBLE);
	}
	
	public void hideLrc() {
		// GONE removes the lyric area from the layout entirely, unlike INVISIBLE.
		mLrcContentBar.setVisibility(View.GONE);
	}
	
	private void waitMp3StartPlay(){
		setMp3Datasource();			
		new Thread(){
			public void run(){
				// Checks every 100 ms until prepared. It returns without playing if the loader
				// thread reports an error.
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
