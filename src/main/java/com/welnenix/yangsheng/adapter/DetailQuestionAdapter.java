/*
 * Renders the replies under one question as rows showing an avatar, a name, smiley-parsed text, an
 * optional picture and voice record, a time and a floor number. Rows with a negative ID also show
 * a status bar. Names come from an asynchronous lookup through the app's UserManager, guarded by a
 * username tag on the name view so that late results skip rows that were recycled. The adapter
 * also handles clicks on the picture and record views: it uses the position stored in each view's
 * tag to open the picture full screen or to play the recording.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

public class DetailQuestionAdapter extends ArrayListAdapter<QuestionCommentItem> implements View.OnClickListener {
	private final static String TAG="DetailQuestionAdapter";
	/** Views of record of item */
	private class ViewHolder {
		public RemoteImageView2 head_picture = null;
		public TextView nike_name = null;
		public TextView content = null;
		public RemoteImageView2 pictureContent = null;
		public ImageView recordContent = null;
		public TextView time = null;
		public TextView floor_num = null;
		public RelativeLayout progress_bar = null;
		public ImageView mVipImageView = null;
	}
	
	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private MediaPlayer mPlayer = null; // mediaplayer对象
	private int mFloorNum = 0;

	private boolean isPlay = false;
	private AnimationDrawable mAnimationDrawable = null;
	/**
	 * This is the question the replies belong to; its fixed-doctor flag decides in the lookup
	 * callback whether master users are shown under the doctor label.
	 */
	private QuestionItem mItem = null;
	
	public DetailQuestionAdapter(Context context,Activity activity,QuestionItem item) {
		super(context);
		this.mActivity = activity;
		this.mItem = item;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vv = convertView;
		ViewHolder holder = null;
		if (vv == null) {
			holder = new ViewHolder();

			vv = mInflater.inflate(R.layout.detail_question_item, null);
			holder.head_picture = (RemoteImageView2) vv.findViewById(R.id.head_picture);
			holder.nike_name = (TextView) vv.findViewById(R.id.nike_name);
			holder.content = (TextView) vv.findViewById(R.id.content);
			holder.pictureContent = (RemoteImageView2) vv.findViewById(R.id.picture_content);
			holder.recordContent = (ImageView) vv.findViewById(R.id.record_content);
			holder.time = (TextView) vv.findViewById(R.id.time);
			holder.floor_num = (TextView) vv.findViewById(R.id.floor_num);
			holder.progress_bar = (RelativeLayout) vv.findViewById(R.id.progress_bar);
			holder.mVipImageView = (ImageView) vv.findViewById(R.id.iv_vip);
			vv.setTag(holder);
		} else {
			holder = (ViewHolder) vv.getTag();
		}
		
		// Listeners are attached on every bind; onClick tells the two views apart by ID and finds
		// the row through the position tag set below.
		holder.recordContent.setOnClickListener(this);
		holder.pictureContent.setOnClickListener(this);
		
		// set bar
		QuestionCommentItem item = getList().get(position);
		int id = item.getmId();
		// A negative ID selects a status overlay: -1 shows sendProgress, -2 shows sendfailsInf and
		// -3 shows qusedtionHasDelInf, each hiding the other two. Any other negative value shows
		// the bar with its children as the recycled view left them.
		if(id < 0){
			holder.progress_bar.setVisibility(View.VISIBLE);
			if(id==-1){
				holder.progress_bar.findViewById(R.id.sendProgress).setVisibility(View.VISIBLE);
				holder.progress_bar.findViewById(R.id.qusedtionHasDelInf).setVisibility(View.GONE);
				holder.progress_bar.findViewById(R.id.sendfailsInf).setVisibility(View.GONE);
			}
			if(id==-2){
				holder.progress_bar.findViewById(R.id.sendProgress).setVisibility(View.GONE);
				holder.progress_bar.findViewById(R.id.qusedtionHasDelInf).setVisibility(View.GONE);
				holder.progress_bar.findViewById(R.id.sendfailsInf).setVisibility(View.VISIBLE);				
			}
			if(id==-3){
				holder.progress_bar.findViewById(R.id.sendProgress).setVisibility(View.GONE);
				holder.progress_bar.findViewById(R.id.sendfailsInf).setVisibility(View.GONE);
				holder.progress_bar.findViewById(R.id.qusedtionHasDelInf).setVisibility(View.VISIBLE);				
			}
		}else{
			holder.progress_bar.setVisibility(View.GONE);
		}		
		
		
		final String username = item.getmUsername();
		
		String time = item.getmCreatTime();
		// A missing creation time shows the time_is_anknow string instead.
		if(time == null) {
			time = mContext.getResources().getString(R.string.time_is_anknow);
		}
		
		item.getmRecordUrl();
		String text = item.getmContent();
		if(!TextUtils.isEmpty(text)) {
			SmileyParser parser = new SmileyParser(mContext);
			CharSequence ss = parser.replace(text);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(ss);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		
		// Only a value of exactly 1 shows the picture or the record; the row position goes into
		// the view's tag for onClick.
		if(item.getmHasPicture() == 1) {
			holder.pictureContent.setVisibility(View.VISIBLE);
			holder.pictureContent.setDefaultImage(R.drawable.preview_bg, false);
			holder.pictureContent.setImageUrl(item.getmPictureUrl());
			holder.pictureContent.setTag(position);
		} else {
			holder.pictureContent.setVisibility(View.GONE);
		}
		
		if(item.getmHasRecord() == 1) {
			holder.recordContent.setVisibility(View.VISIBLE);
			// Each bind resets the record icon to the still image, since a recycled view may still
			// hold the animation that onClick started.
			holder.recordContent.setBackgroundResource(R.drawable.play_record4);
			holder.recordContent.setTag(position);
		} else {
			holder.recordContent.setVisibility(View.GONE);
		}

		// Defaults are set first, so a recycled row shows the neutral icon and name and no VIP
		// mark until the lookup answers.
		holder.head_picture.setDefaultImage(R.drawable.icon1, true);
		holder.nike_name.setText(R.string.nike_name);
		holder.nike_name.setTag(username);
		holder.mVipImageView.setVisibility(View.GONE);
		// The username "10000000" skips the lookup and always gets the doctor icon and the first
		// popup_menu_list entry as its name.
		if (item.getmUsername().equals("10000000")) {
			holder.head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
			
			holder.nike_name.setText(mContext.getResources().getStringArray(R.array.popup_menu_list)[0]);
		} else {
			final ViewHolder itemHolder = holder;
			MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {

				public void UpdataUI(UserItem item) {
					// The tag was set to this row's username before the lookup; if the view has
					// since been rebound to another reply, this result is dropped.
					if (!username.equals(itemHolder.nike_name.getTag())) {
						return;
					}
					// When the question's fixed doctor is "0", a master user is shown with the
					// doctor label and icon in place of their own name and picture; otherwise
					// every user shows their own.
					if("0".equals(mItem.getFixedDoctor())) {
						if(item.isMaster()) {
							itemHolder.nike_name.setText(mContext.getResources()
									.getStringArray(R.array.popup_menu_list)[0]);
							itemHolder.head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
						} else {
							itemHolder.nike_name.setText(item.getShowName());
							itemHolder.head_picture.setImageUrl(item.getHeadIconUrl());
						}
					} else {
						itemHolder.nike_name.setText(item.getShowName());
						itemHolder.head_picture.setImageUrl(item.getHeadIconUrl());
					}
					
					
					if (item.isVIP()) {
						itemHolder.mVipImageView.setVisibility(View.VISIBLE);
					} else {
						itemHolder.mVipImageView.setVisibility(View.GONE);
					}
				}
			});
		}
		holder.time.setText(time);

		int floor = item.getmFloorNumber();
		// A floor of -1 clears the text; any other value is formatted through the floor_num
		// string.
		if(floor != -1) {
			holder.floor_num.setText(mContext.getResources().getString(R.string.floor_num, item.getmFloorNumber()));
		} else {
			holder.floor_num.setText("");
		}

		return vv;
	}

	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.record_content) {
			int pos = (Integer) v.getTag();
			QuestionCommentItem cmtItem = getList().get(pos);
			ImageView imgView = (ImageView) v;
			// The background is swapped to the animation and started, and ReplyCommentEdite.play
			// then receives the record URL together with the running drawable and the view.
			imgView.setBackgroundResource(R.anim.play_record_animation);
			mAnimationDrawable = (AnimationDrawable) imgView.getBackground();
			mAnimationDrawable.start();
			ReplyCommentEdite.play(cmtItem.getmRecordUrl(), mAnimationDrawable, imgView);
		} else if(id == R.id.picture_content) {
			int pos = (Integer) v.getTag();
			QuestionCommentItem cmtItem = getList().get(pos);
			// The picture URL is passed under the "localUrl" extra, and the zoom animations
			// replace the default transition.
			Intent intent = new Intent(mActivity,DragPictureActivity.class);
			intent.putExtra("localUrl", cmtItem.getmPictureUrl());
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
	}
}
