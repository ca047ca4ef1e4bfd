/*
 * Shows a lecture's waiting, live or played label and, while it waits to start, a button that
 * subscribes to or cancels a start reminder. Pressing the button sends users who are not logged in
 * to the login screen; otherwise it runs SubscribeTask, which shows a progress dialog, sends the
 * lecture id and a type in the background, and on success flips the media's subscribed flag,
 * stores any returned subscriber count and refreshes the button text. Detaching the view dismisses
 * the dialog and cancels a running task.
 */
package com.welnenix.yangsheng.classroom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

public class WaitPlayLayout extends FrameLayout{
	private TextView mLabel;
	private TextView mStartAlarm;
	private View mRoot;

	Dialog mDialog;//waitting dialog
	SubscribeTask mSubscribeTask;

	private Media mLiveMedia;

	public WaitPlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public void hideLabelIcon(){
		mLabel.setCompoundDrawables(null, null, null, null);
	}
	public void hideButton(){
		UiUtils.toggleVisibility(mStartAlarm, View.GONE);
	}

	public void setLabelColor(int color){
		mLabel.setTextColor(color);
	}

	public void setMediaInfo(Media media){
		mLiveMedia=media;

		// With no media only the generic live label shows and the button is hidden.
		if(media==null){
			mLabel.setText(R.string.clsroom_label_live);
			UiUtils.toggleVisibility(mStartAlarm, View.GONE);
			return;
		}

		Media.State state=media.getState();
		switch (state) {
			// Only the waiting state shows the button; its text comes from updateUI and the label
			// includes the formatted start time.
			case WAITING:{
				UiUtils.toggleVisibility(mStartAlarm, View.VISIBLE);
				updateUI();

				String dateStr=DateUtils.date2str(mLiveMedia.getStartTime());
				mLabel.setText(getContext().getString(R.string.clsroom_wait_play, dateStr));

				break;
			}
			case LIVING://living now
				UiUtils.toggleVisibility(mStartAlarm, View.GONE);
				mLabel.setText(R.string.clsroom_label_live_ing);
				break;
			// Hides the button and keeps whatever label text was already set.
			case PLAYED:
				UiUtils.toggleVisibility(mStartAlarm, View.GONE);
				break;
			default:
				break;
		}
	}

	public void updateUI(){
		if(mLiveMedia==null)return;

		// The button offers the opposite of the current subscription: cancel when subscribed, set
		// an alarm when not.
		if(mLiveMedia.isSubscribed()){
			mStartAlarm.setText(R.string.cancel_subscribe);
		}else {
			mStartAlarm.setText(R.string.clsroom_start_alarm);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyLog.logd("debug","--onAttachedToWindow(--");
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyLog.logd("debug","--onDetachedFromWindow--");
		// Closing the dialog and cancelling the task here keeps them from outliving the detached
		// view.
		UiUtils.dismissDialog(mDialog);
		if(mSubscribeTask!=null)mSubscribeTask.cancel(true);
	}

	private void initView(){
		mRoot=inflate(getContext(), R.layout.clsroom_layout_wait_play, this);
		mLabel=(TextView)mRoot.findViewById(R.id.label_living);

		mStartAlarm=(TextView)mRoot.findViewById(R.id.start_alarm_clock);
		mStartAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//user not logged in, open the login page
				if(!MyApp.isLoginOK()){
					getContext().startActivity(new Intent(getContext(), LoginActivity.class));
					return;
				}
				// Any earlier request is cancelled, so only the newest one updates the media.
				if(mSubscribeTask!=null){
					mSubscribeTask.cancel(true);
				}
				mSubscribeTask=new SubscribeTask();
				mSubscribeTask.execute();
			}
		});
	}

	class SubscribeTask extends AsyncTask<Void, Void, Result<String>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			int msgId=mLiveMedia.isSubscribed()?R.string.cancel_subscribe_ing:R.string.subscribe_ing;
			mDialog=UiUtils.showProgressDialog(getContext(), msgId);
		}

		@Override
		protected Result<String> doInBackground(Void... voids) {

			Map<String, String> params=new HashMap<String, String>();
			//first lecture id
			params.put("lectureid", mLiveMedia.getId());
			//second set subscribe type
			params.put("type", mLiveMedia.isSubscribed()?"2":"1");
			// The type is "2" when already subscribed and "1" otherwise; the flag flips only in
			// onPostExecute, so this and onPreExecute read the same state.
			return ClassroomWebService.sendCommonRequest("lecture/remind", params, "remind_num");
		}

		@Override
		protected void onCancelled(Result<String> result) {
			// A cancelled task gets this call instead of onPostExecute, so the dialog is closed
			// here as well.
			UiUtils.dismissDialog(mDialog);
		}

		@Override
		protected void onPostExecute(Result<String> result) {
			UiUtils.dismissDialog(mDialog);

			// The media changes only on a successful, uncancelled result; a subscriber count is
			// stored only when extra is an Integer, and then the subscribed flag flips.
			if(!isCancelled() && result.isSuccess()){
				if(result.extra instanceof Integer){
					mLiveMedia.setNumSubscribers((Integer) result.extra);
				}

				mLiveMedia.setSubscribed(!mLiveMedia.isSubscribed());//change the subscribe info
				updateUI();
			}
		}
	}
}
