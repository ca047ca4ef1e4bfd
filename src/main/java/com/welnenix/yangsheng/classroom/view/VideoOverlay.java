/*
 * Draws the video player's overlay: a title bar and control bar that appear on tap and hide after
 * a timeout, plus status views for loading, buffering, errors, replay and a start cover. A host
 * supplies a PlayerControl through setMediaPlayer and a Media through initMediaInfo, then forwards
 * player states to handleStateChanged, which clears every status view before showing the one for
 * the new state. While the bars are visible, a Timer posts a message each second to the Handler,
 * which reads duration, position and buffer from the player to refresh the seek bar and time text.
 * Live media swaps play/pause for stop/rewind and disables seeking, and a seek bar drag turns into
 * a seekTo when it is released.
 */
package com.welnenix.yangsheng.classroom.view;

import android.content.Context;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.classroom.util.PlayerState;
import com.welnenix.yangsheng.util.DensityUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MyLog;

import java.util.Timer;
import java.util.TimerTask;

public class VideoOverlay extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private static final String TAG="VideoOverlay";
	private TextView mTitle;
	private RelativeLayout mTitleBar;
	private RelativeLayout mControlBar;
	
	private Timer mUpdateTimer;
	
	private TextView mTimeView;
	private SeekBar mSeekBar;
	private ImageView mPlayButton;
	private ImageView mVolumnButton;
	private ImageView mFullscreenButton;
	
	private GestureDetectorCompat mGestureDetector;
	
	private PlayerControl mPlayer;
	
	/**
	 * Starts true so that the hide() call made during inflation actually runs, hiding the bars and
	 * setting this to false; show() and hide() each act only when this differs from the state they
	 * want.
	 */
	private boolean mIsShowing=true;
	
	private static final int DEFAULT_TIMEOUT=5000;
	private static final int TICK_TIME=1000;
	private static final int MSG_HIDE_OVERLAY=1;
	private static final int MSG_UPDATE_PROGRESS=2;


	private TextView mErrorText;
	private TextView mGoOnButton;
	private View mErrorContainer;
	private LoadingBar mLoadingBar;
	private LoadingBar mBufferingBar;
	private Button mReplayView;
	private FrameLayout mStartVideo;
	private ImageButton mStartPlay;
	private ImageView mVideoCover;

	private Media mMedia;//media information
	
	/**
	 * Tied to the looper of the thread that builds the view, so Timer ticks and delayed hides
	 * reach the views on that thread instead of the Timer's own thread.
	 */
	private Handler mHanlder=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_OVERLAY:
				hide();
				break;
			case MSG_UPDATE_PROGRESS:
				updateProgress();
				break;
			}
		}
	};

	
	public VideoOverlay(Context context) {
		super(context);
		inflateOverlay();
	}
	
	public VideoOverlay(Context context,AttributeSet style){
		super(context,style);
		
		inflateOverlay();
	}
	
	public void setMediaPlayer(PlayerControl control){
		mPlayer=control;
	}
	
	public void setTitle(String text){
		if(mTitle!=null){
			mTitle.setText(text);
		}
	}
	
	
	/**
	 * nActionName is a string resource id for the action link; zero or less falls back to the
	 * retry label, e.g. the mobile-network state passes go_on while errors get retry.
	 */
	public void showTipInfo(String errorInfo,int nActionName){
		UiUtils.toggleVisibility(mErrorContainer, View.VISIBLE);
		mErrorText.setText(errorInfo);
		if(nActionName>0)mGoOnButton.setText(nActionName);
		else{
			mGoOnButton.setText(R.string.retry);
		}
	}

	public void showTipInfo(String errorInfo){
		showTipInfo(errorInfo,0);
	}

	public void startTimer(){
		// Keeps a single timer alive, so repeated show() calls do not stack progress updates.
		if(mUpdateTimer!=null)return;
		
		mUpdateTimer=new Timer();
		mUpdateTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Only posts a message; the player reads and view updates happen on the handler's
				// thread.
				mHanlder.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}, 0, 1000);//start now, then repeat every 1000ms
	}
	public void stopTimer(){
		if(mUpdateTimer!=null){
			// A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
			// builds a new one.
			mUpdateTimer.cancel();
			mUpdateTimer=null;
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the bar's space, so the time view aligned to its right edge
	 * stays in place for live media.
	 */
	private void setSeekable(boolean able){
		if(able){
			UiUtils.toggleVisibility(mSeekBar, View.VISIBLE);
		}else {
			UiUtils.toggleVisibility(mSeekBar, View.INVISIBLE);
		}
	}
	
	private String getErrorString(int error){
		switch (error){
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			return getContext().getString(R.string.player_error_unspported);
		case MediaPlayer.MEDIA_ERROR_IO:
			return getContext().getString(R.string.player_error_io);
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			return getContext().getString(R.string.player_error_timeout);
		case 10000://also treated as a timeout
			return getContext().getString(R.string.player_error_timeout);
		default:
			return getContext().getString(R.string.player_error_unkown,String.valueOf(error));
		}
	}
	
	public void handleStateChanged(int state,Object extra){
		// Every status view is cleared first, so at most one state indicator shows at a time; the
		// title and control bars are left as they are.
		hideAll();//hide other views
		switch (state) {
		case PlayerState.STATE_WAIT_LIVE://before start to set Media
			mLoadingBar.showHintsOnly(R.string.tip_wait_play);
			break;
		case PlayerState.STATE_PREPARING:
			mLoadingBar.show();
			break;
		case PlayerState.STATE_PREPARED:
			mLoadingBar.hide();
			break;
		case PlayerState.STATE_BUFFERING_START:
			mBufferingBar.show();
			break;
		case PlayerState.STATE_BUFFERING_END:
			mBufferingBar.hide();
			break;
		case PlayerState.STATE_ERROR:
			// For STATE_ERROR the extra must be an Integer error code; it is mapped to a message
			// and shown in the tip area with the retry label.
			int error=(Integer)extra;
			String info=getErrorString(error);
			showTipInfo(info);
			break;
		case PlayerState.STATE_COMPLETE:
			UiUtils.toggleVisibility(mReplayView, View.VISIBLE);
			// Needs initMediaInfo to have run, since updateByMode reads mMedia; it resets the icon
			// and time layout, and updatePlayButton then sets the icon from the player's actual
			// state.
			updateByMode(false);
			updatePlayButton();
			break;
		case PlayerState.STATE_NO_NETWORK:
			String noNetWork=getContext().getString(R.string.tip_no_network);
			showTipInfo(noNetWork);
			break;
		case PlayerState.STATE_MOBILE_NETWORK:
			String mobile=getContext().getString(R.string.tip_moible_net);
			showTipInfo(mobile, R.string.go_on);
			break;
		case PlayerState.STATE_WIFI_NETWORK:
			String wifi=getContext().getString(R.string.tip_wifi_net);
			showTipInfo(wifi);
			break;
		default:
			break;
		}
	}
	
	public void handleStateChanged(int state){
		handleStateChanged(state, null);
	}
	
	public void show(){
		show(DEFAULT_TIMEOUT);
	}
	public void show(int timeout){
		if(!mIsShowing){
			showView(mTitleBar);//title bar
			showView(mControlBar);
			mIsShowing=true;
			startTimer();
			
			if(timeout!=0){//there is timeout message, means it can be disappear automatically
				mHanlder.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, timeout);
			}	
		}
	}
	
	public void hide(){
		if(mIsShowing){
			hideView(mTitleBar);
			hideView(mControlBar);
			// Progress is not polled while the bars are off screen; show() restarts the timer.
			stopTimer();
			mIsShowing=false;
			// Drops any pending auto-hide, so an earlier show() timeout cannot fire after the
			// overlay is shown again.
			mHanlder.removeMessages(MSG_HIDE_OVERLAY);
		}
	}
	
	/**
	 *  hide all views include bellow:
	 *  Loading icon
	 *  buffering icon
	 *  error view
	 *  replay view
	 *  video start
	 */
	private void hideAll(){
		//hide all other views
		UiUtils.toggleVisibility(mReplayView, View.GONE);
		UiUtils.toggleVisibility(mBufferingBar, View.GONE);
		UiUtils.toggleVisibility(mLoadingBar,View.GONE);
		UiUtils.toggleVisibility(mErrorContainer, View.GONE);
		UiUtils.toggleVisibility(mStartVideo, View.GONE);
	}
	
	private void showView(View v){
		if(v!=null && v.getVisibility()!=View.VISIBLE){
			v.setVisibility(View.VISIBLE);
		}
	}
	private void hideView(View v){
		if(v!=null && v.getVisibility()!=View.GONE){
			v.setVisibility(View.GONE);
		}
	}
	
	private void inflateOverlay(){
		// Created before inflation; onTouchEvent feeds every touch on the overlay to it.
		mGestureDetector=new GestureDetectorCompat(getContext(), new MyGestureListener());
		FrameLayout.LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Clears any children so the overlay view is never added twice.
		removeAllViews();
		addView(makeOverlayView(), params);
	}
	
	/*inflate the view, and find out widgets inside the view*/
	private View makeOverlayView(){
		LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflater.inflate(R.layout.clsroom_video_overlay, null);
		mTitleBar=(RelativeLayout)v.findViewById(R.id.title_bar);
		mTitle=(TextView)v.findViewById(R.id.title);
		//bellow is the control bar
		mControlBar=(RelativeLayout)v.findViewById(R.id.control_bar);
		mPlayButton=(ImageView)v.findViewById(R.id.btn_play);
		mVolumnButton=(ImageView)v.findViewById(R.id.btn_volumn);
		mFullscreenButton=(ImageView)v.findViewById(R.id.btn_fullscreen);
		mSeekBar=(SeekBar)v.findViewById(R.id.progress);
		mTimeView=(TextView)v.findViewById(R.id.time_view);
		
		//init loading,initing views
		mReplayView=(Button)v.findViewById(R.id.replay_view);
		mStartVideo=(FrameLayout)v.findViewById(R.id.start_video);
		mStartPlay=(ImageButton)v.findViewById(R.id.btn_start_video);
		mVideoCover=(ImageView)v.findViewById(R.id.video_cover);
		
		mLoadingBar=(LoadingBar)v.findViewById(R.id.loading_bar);
		
		mBufferingBar=(LoadingBar)v.findViewById(R.id.buffering_bar);
		// Only the buffering bar gets its animation, white text and buffering message set in code.
		mBufferingBar.setAnimationDrawable(getResources().getDrawable(R.drawable.clsroom_video_loading));
		mBufferingBar.setTextColor(getResources().getColor(R.color.white));
		mBufferingBar.setText(getResources().getString(R.string.player_info_buffering));
		
		//network Error view
		mErrorContainer=v.findViewById(R.id.error);
		
		//init error views
		mErrorText=(TextView)v.findViewById(R.id.error_info);
		mGoOnButton=(TextView)v.findViewById(R.id.go_on);
		// Adds the underline flag to the existing paint flags so the action text reads as a link.
		mGoOnButton.setPaintFlags(mGoOnButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		//set click Listener
		v.findViewById(R.id.btn_back).setOnClickListener(this);
		// The bars are made clickable and match no branch in onClick, so taps on them are consumed
		// there and do not reach the gesture detector to toggle the overlay.
		mTitleBar.setOnClickListener(this);
		mControlBar.setOnClickListener(this);
		mPlayButton.setOnClickListener(this);
		mStartPlay.setOnClickListener(this);
		mVolumnButton.setOnClickListener(this);
		mFullscreenButton.setOnClickListener(this);
		mGoOnButton.setOnClickListener(this);
		mReplayView.setOnClickListener(this);
		
		mSeekBar.setOnSeekBarChangeListener(this);
		
		//first invisible
		hide();
		hideAll();
		return v;
	}
	
	/**
	 * Must be called before any play-button press, completion state or progress tick, since those
	 * read mMedia.
	 */
	public void initMediaInfo(Media media,boolean showVideoCover){
		mMedia=media;
		updateByMode(showVideoCover);
	}
	
	/*must called after initMediaInfo*/
	private void updateByMode(boolean showVideoCover){
		// Live streams show the stop icon, centre the time text vertically at the seek bar's right
		// edge, and turn seeking off.
		if(mMedia.isLive()){//view updates when is live type
			mPlayButton.setImageResource(R.drawable.clsroom_btn_stop);
			
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.progress);
			mTimeView.setLayoutParams(params);
			
			setSeekable(false);//can not seek
		}else{
			// On-demand media shows the pause icon and puts the time text 6dp below the seek bar,
			// right-aligned with it.
			mPlayButton.setImageResource(R.drawable.clsroom_btn_pause);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, R.id.progress);
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.progress);
			params.topMargin=DensityUtil.dip2px(getContext(), 6);
			mTimeView.setLayoutParams(params);
			
			setSeekable(true);
		}
		// The cover with the start button and thumbnail appears only on request; pressing
		// btn_start_video hides it and calls onStartPlay.
		if(showVideoCover){
			UiUtils.toggleVisibility(mStartVideo, View.VISIBLE);
			ImageLoader.getInstance().displayImage(mMedia.getThumbUrl(), mVideoCover, ImageUtil.createDisplayOptions(0, 0));
		}
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		// Any play-button press dismisses the replay view; live media toggles stop/rewind, other
		// media toggles play/pause.
		if(id==R.id.btn_play){
			UiUtils.toggleVisibility(mReplayView, View.GONE);
			if(mMedia.isLive()){
				doStopRewind();
			}else{
				doPlayPause();
			}
		}else if(id==R.id.btn_volumn){
			doVolumnControl();
		}else if(id==R.id.btn_fullscreen){
			doFullscreenControl();
		}else if(id==R.id.btn_back){
			if(mPlayer!=null){
				mPlayer.onBackClick();
			}
		}else if(id==R.id.go_on){
			UiUtils.toggleVisibility(mErrorContainer, View.GONE);
			if(mPlayer!=null){
				mPlayer.onGoOnClick();
			}
		}else if(id==R.id.replay_view){
			UiUtils.toggleVisibility(mReplayView, View.GONE);
			mPlayer.start();
			
			updatePlayButton();
		}else if(id==R.id.btn_start_video){//start play button pressed
			UiUtils.toggleVisibility(mStartVideo, View.GONE);
			mPlayer.onStartPlay();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning the detector's result lets onDown's true claim the gesture, so the rest of its
		// events reach this view.
		return mGestureDetector.onTouchEvent(ev);
	}
	
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			// Must return true, or the view would not receive the rest of the gesture and
			// onSingleTapUp would never fire.
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			toggleVisiblity();//on tap change panel visibility
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			MyLog.logd(TAG, "-----onScroll----");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	private void toggleVisiblity(){
		// Taps are ignored until a player is attached and reports ready, so the bars cannot be
		// opened before playback can start.
		if(mPlayer==null || !mPlayer.isReadyToPlay())return;
		
		if(mIsShowing){
			hide();
		}else{
			show();
		}
	}
	
	/**This callback happen when fullscreen button pressed*/
	private void doFullscreenControl(){
		if(mPlayer!=null){
			mPlayer.switchFullscreen();
		}
		// Reads the state after switching, so the icon matches the new mode.
		updateFullscreenButton();
	}
	
	/**This callback happen when volume button pressed*/
	private void doVolumnControl(){
		if(mPlayer!=null){
			mPlayer.toggleMute();//change the mute state
		}
	}
	
	/**
	 * Only currentVolume is read: zero or below shows the muted icon, anything else the sound
	 * icon.
	 */
	public void updateVolume(int totalVolume,int currentVolume){
		if(currentVolume<=0){
			mVolumnButton.setImageResource(R.drawable.clsroom_ic_sound_disable);
		}else{
			mVolumnButton.setImageResource(R.drawable.clsroom_btn_sound);
		}
	}
	
	/**this callback when play button pressed*/
	private void doPlayPause(){
		if(mPlayer==null)return;
		if(mPlayer.isPlaying()){
			mPlayer.pause();
		}else {
			mPlayer.start();
		}
		updatePlayButton();
	}
	
	/**
	 * Stop/rewind state for live media; it starts false, so the first press stops the stream.
	 */
	private boolean mIsStoped=false;
	/**this callback when stopButton pressed*/
	private void doStopRewind(){
		if(mPlayer==null)return;
		// The first press calls stop and shows the play icon; the next calls rewind and shows stop
		// again.
		if(mIsStoped){
			mPlayer.rewind();
		}else {
			mPlayer.stop();
		}
		mIsStoped=!mIsStoped;//change the stop state
		updateStopButton();
	}
	
	/**
	 * Percent chosen by the user's drag, or -1 when no drag has moved the thumb since the touch
	 * started.
	 */
	private int mProgress=-1;
	private void updateProgress(){
		if(mPlayer==null)return;
		int duration=mPlayer.getDuration();
		int position=mPlayer.getCurrentPosition();
		int bufferPercent=mPlayer.getBufferPercentage();
		
		// A duration of -1 leaves the seek bar and time text untouched for this tick.
		if(duration==-1){
			
			return;
		}
		
		updateProgressUi(duration, position,bufferPercent);
	}
	private void updateProgressUi(int duration,int position,int bufferPercent){
		if(mSeekBar!=null){
			mSeekBar.setMax(100);
			// Progress is a percent of the 0 to 100 range, e.g. position 90000 of duration 360000
			// gives 90000*100/360000 = 25; a duration of zero or less shows 0, and the buffer
			// percentage goes straight into the secondary progress.
			mSeekBar.setProgress(duration<=0?0:position*100/duration);
			mSeekBar.setSecondaryProgress(bufferPercent);
		}
		if(mTimeView!=null){
			String time;
			// Live media shows only the elapsed time, other media shows position/duration.
			if(mMedia.isLive()){
				time=CommonUtil.timeToStr(position);
			}else {
				time=CommonUtil.timeToStr(position)+"/"+CommonUtil.timeToStr(duration);
			}
			mTimeView.setText(time);
		}
	}
	
	private void updateStopButton(){
		if(mPlayer==null)return;
		
		// The icon shows what the next press will do: stop while the stream runs, play once it is
		// stopped.
		if(!mIsStoped){
			mPlayButton.setImageResource(R.drawable.clsroom_btn_stop);
		}else {
			mPlayButton.setImageResource(R.drawable.clsroom_btn_play);
		}
	}
	
	private void updatePlayButton(){
		if(mPlayer==null)return;
		
		// Read from the player on each call, so the icon shows pause while playing and play
		// otherwise.
		if(mPlayer.isPlaying()){
			mPlayButton.setImageResource(R.drawable.clsroom_btn_pause);
		}else {
			mPlayButton.setImageResource(R.drawable.clsroom_btn_play);
		}
	}
	
	public void updateFullscreenButton(){
		if(mPlayer==null)return;
		if(mPlayer.isFullscreen()){
			mFullscreenButton.setImageResource(R.drawable.clsroom_ic_small_screen);
		}else {
			mFullscreenButton.setImageResource(R.drawable.clsroom_ic_full_screen);
		}
	}
	
	/**
	 * Adds to the standard media control stop/rewind for live streams, fullscreen and mute
	 * toggles, a readiness check and callbacks for the back, action and start buttons.
	 */
	public interface PlayerControl extends  MediaController.MediaPlayerControl{
		void stop();
		
		void rewind();
		
		void switchFullscreen();
		boolean isFullscreen();
		
		void onBackClick();
		void onGoOnClick();
		boolean isReadyToPlay();
		
		void toggleMute();
		
		void onStartPlay();//listener when start play button pressed
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser){//only when it's caused by user should process this
			mProgress=progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Reset at the start of each drag, so a touch that never moves the thumb leaves -1 and
		// causes no seek.
		mProgress=-1;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(mPlayer==null)return;
		// Seeks only in a direction the player allows: with duration 300000 and position 60000,
		// currentPercent is 20; dragging to 50 needs canSeekForward and seeks to 300000*50/100 =
		// 150000 ms, while dragging to 20 seeks nowhere.
		if(mProgress>=0){
			int currentPosition=mPlayer.getCurrentPosition();
			int duartion=mPlayer.getDuration();
			// A duration of zero or less would make the percent meaningless, so no seek is made.
			if(duartion<=0)return;
			
			int currentPercent=(int)(currentPosition*100f/duartion);
			boolean needSeek=(mProgress>currentPercent && mPlayer.canSeekForward())
					|| (mProgress<currentPercent && mPlayer.canSeekBackward());
			if(needSeek){
				int toSeekPosition=(int)((float)duartion*mProgress/100f);
				mPlayer.seekTo(toSeekPosition);//seek to the toSeekPosition
				
				// After a seek, playback is started and the replay view dismissed, since the user
				// may have dragged back from the end.
				mPlayer.start();
				updatePlayButton();//refresh the play button state
				
				UiUtils.toggleVisibility(mReplayView, View.GONE);
			}
		}
	}
}
