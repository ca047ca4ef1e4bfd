/*
 * Binds each reply to a question into a list row with avatar, nickname, text with smileys, an
 * optional picture and voice clip, time and floor number, and handles taps on the picture and
 * voice views. getView reuses rows through a ViewHolder and tags the picture and voice views with
 * the row position, so onClick can find the reply in getList(). User details are fetched from
 * UserManager through a callback, and because rows are recycled the holder keeps the username it
 * was last bound to so that late results for another user are ignored. A negative reply id selects
 * which status view the progress_bar overlay shows.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

/**
 * 
* @Description:处理问题的回复
 */
public class QuestionReplyAdapter extends ArrayListAdapter<QuestionCommentItem> implements View.OnClickListener {

	private static final String TAG = "qiu";// 打印日志
	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private int mFloorNum = 0;


	private boolean isPlay = false;
	/**
	 * Holds the animation started by the latest voice click; each click replaces it.
	 */
	private AnimationDrawable mAnimationDrawable = null;

	private QuestionItem mItem = null;

	/**
	 * Shown as the nickname for replies whose username is "0"; stays empty until setLecturer is
	 * called.
	 */
	private String mLecturer = "";

	/**
	 * The activity is used to open the picture viewer, and the question item is read by the
	 * user-load callback to decide how a master user is shown.
	 */
	public QuestionReplyAdapter(Context context,Activity activity,QuestionItem questionItem ) {
		super(context);
		mActivity = activity;
		mItem = questionItem;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setLecturer(String lecturer) {
		this.mLecturer = lecturer;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.clsroom_qsn_reply_item, null);
			
			holder.head_picture = (RemoteImageView2) view.findViewById(R.id.head_picture);//头像
			holder.nike_name = (TextView) view.findViewById(R.id.nike_name);//昵称
			holder.content = (TextView) view.findViewById(R.id.content);//文本描述内容的
			holder.pictureContent = (RemoteImageView2) view.findViewById(R.id.picture_content);//图片内容
			holder.recordContent = (ImageView) view.findViewById(R.id.record_content);//语音内容
			holder.time = (TextView) view.findViewById(R.id.time);//时间
			holder.floor_num = (TextView) view.findViewById(R.id.floor_num);//楼层号
			holder.progress_bar = (RelativeLayout) view.findViewById(R.id.progress_bar);
			

			view.setTag(holder);
		} else {
			// 保存对象，重用
			holder = (ViewHolder) view.getTag();
		}
		// Both listeners are this adapter, and onClick tells the views apart by id and finds the
		// reply from the position tag set further down.
		holder.recordContent.setOnClickListener(QuestionReplyAdapter.this);
		holder.pictureContent.setOnClickListener(QuestionReplyAdapter.this);

		QuestionCommentItem localItem = getList().get(position);
		
		int flag = localItem.getmId();
		// Negative ids mark a reply's send state: -1 shows sendProgress, -2 shows sendfailsInf and
		// -3 shows qusedtionHasDelInf, hiding the other two each time. Any other negative id shows
		// the overlay but leaves its children as the recycled row had them.
		if (flag < 0) {
			holder.progress_bar.setVisibility(View.VISIBLE);
			if (flag == -1) {
				holder.progress_bar.findViewById(R.id.sendProgress).setVisibility(
						View.VISIBLE);
				holder.progress_bar.findViewById(R.id.qusedtionHasDelInf).setVisibility(
						View.GONE);
				holder.progress_bar.findViewById(R.id.sendfailsInf).setVisibility(
						View.GONE);
			}
			if (flag == -2) {
				holder.progress_bar.findViewById(R.id.sendProgress).setVisibility(
						View.GONE);
				holder.progress_bar.findViewById(R.id.qusedtionHasDelInf).setVisibility(
						View.GONE);
				holder.progress_bar.findViewById(R.id.sendfailsInf).setVisibility(
						View.VISIBLE);
			}
			if (flag == -3) {
				holder.progress_bar.findViewById(R.id.sendProgress).setVisibility(
						View.GONE);
				holder.progress_bar.findViewById(R.id.sendfailsInf).setVisibility(
						View.GONE);
				holder.progress_bar.findViewById(R.id.qusedtionHasDelInf).setVisibility(
						View.VISIBLE);
			}

		} else {
			holder.progress_bar.setVisibility(View.GONE);
		}
		
		String name = localItem.getmUsername();// 昵称
		// Records which user this holder now belongs to, so the asynchronous user callback below
		// can tell whether the row was rebound before it finished.
		holder.userName = name;
		
		String mTime = localItem.getmCreatTime();// 时间
		// A missing creation time falls back to the time_is_anknow string resource.
		if (mTime == null) {
			mTime = mContext.getResources().getString(
					R.string.time_is_anknow);
		}
		
		localItem.getmRecordUrl();
		
		String content = localItem.getmContent();// 文本描述的内容

		// 内容
		if (!TextUtils.isEmpty(content)) {
			// Replaces smiley codes in the text with the CharSequence the parser builds; empty or
			// null text hides the text view.
			SmileyParser mSmileyParser = new SmileyParser(mContext);
			CharSequence sp = mSmileyParser.replace(content);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(sp);
		} else {
			holder.content.setVisibility(View.GONE);
		}

		// 图片
		if (localItem.getmHasPicture() == 1) {
			
			holder.pictureContent.setVisibility(View.VISIBLE);
			// The preview_bg placeholder is set before the URL, so a recycled row does not keep
			// showing another reply's picture while this one loads.
			holder.pictureContent.setDefaultImage(R.drawable.preview_bg, false);
			holder.pictureContent.setImageUrl(localItem.getmPictureUrl());
			holder.pictureContent.setTag(position);
		} else{
			holder.pictureContent.setVisibility(View.GONE);
		}
		
		// 语音
		if (localItem.getmHasRecord() == 1) {
			holder.recordContent.setVisibility(View.VISIBLE);
			// Resets the background to the static play_record4 image, because a recycled row may
			// still carry the animation started by an earlier click.
			holder.recordContent.setBackgroundResource(R.drawable.play_record4);
			holder.recordContent.setTag(position);
		} else {
			holder.recordContent.setVisibility(View.GONE);
		}

		// 头像
		holder.head_picture.setDefaultImage(R.drawable.icon1, true);

		holder.nike_name.setText(R.string.nike_name);
		if (localItem.getmUsername().equals("10000000") ) {
			holder.head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
			holder.nike_name.setText(mContext.getResources().getStringArray(R.array.popup_menu_list)[0]);
		} else {
			if ("0".equals(name)) {
				holder.nike_name.setText(mLecturer);
				holder.head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
			} else {
				UserManager mUserManager = MyApp.getUserManager();
				final ViewHolder userHolder = holder;
				final String userName = name;
				/**
				 * 加载完成后执行
				 * 
				 */
				UserManager.LoadCompletClink mCompletClink = new UserManager.LoadCompletClink() {

					@Override
					public void UpdataUI(UserItem userItem) {

						// The row has been rebound to a different user since the request, so this
						// result is dropped.
						if (!userName.equals(userHolder.userName)) {
							return;
						}
						// When the question's fixed doctor is "0", a master user is shown with the
						// first popup_menu_list entry and the doctor icon instead of their own
						// name and avatar.
						if ("0".equals(mItem.getFixedDoctor())) {
							if (userItem.isMaster()) {
								userHolder.nike_name.setText(mContext.getResources().getStringArray(R.array.popup_menu_list)[0]);
								userHolder.head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
							} else {
								userHolder.nike_name.setText(userItem.getShowName());
								userHolder.head_picture.setImageUrl(userItem.getHeadIconUrl());
							}
						} else {
							userHolder.nike_name.setText(userItem.getShowName());
							userHolder.head_picture.setImageUrl(userItem.getHeadIconUrl());
						}
					}
				};

				mUserManager.getUser(name, mCompletClink);
			}
		}

		holder.time.setText(mTime);
		
		int floor_num = localItem.getmFloorNumber();
		// -1 leaves the floor label blank; any other value is formatted into floor_num, so 3 fills
		// the format string with 3.
		if (floor_num !=-1) {
			holder.floor_num.setText(mContext.getResources().getString(R.string.floor_num, floor_num ));
		}else{
			holder.floor_num.setText("");
		}
		

		return view;
	}

	/**
	 * 点击的事件 
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.record_content) {
			//点击播放语音
			int position = (Integer) view.getTag();
			QuestionCommentItem item = getList().get(position);

			ImageView chatAudioImage = (ImageView) view;

			// The play_record_animation background is an AnimationDrawable, started here and then
			// passed with the view to ReplyCommentEdite.play.
			chatAudioImage.setBackgroundResource(R.anim.play_record_animation);
			mAnimationDrawable = (AnimationDrawable) chatAudioImage
					.getBackground();

			mAnimationDrawable.start();
			ReplyCommentEdite.play(item.getmRecordUrl(), mAnimationDrawable, chatAudioImage);

		} else if (view.getId() == R.id.picture_content) {
			//点击查看大图
			int position = (Integer) view.getTag();
			QuestionCommentItem item = getList().get(position);
			Intent intent = new Intent(mActivity, DragPictureActivity.class);
			// The picture URL is passed under the "localUrl" key, and the viewer opens with the
			// zoom_in and zoom_out transition.
			intent.putExtra("localUrl",item.getmPictureUrl());// 大图的地址
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
	}
	
 

	/**
	 * ViewHolder类用于滑动优化
	 */
	private static class ViewHolder {

		/** 头像 */
		public RemoteImageView2 head_picture = null;

		/** 昵称 */
		public TextView nike_name = null;

		/** 文本描述的消息 */
		public TextView content = null;

		/** 图片描述的消息内容 */
		public RemoteImageView2 pictureContent = null;

		/** 语音描述的消息内容 */
		public ImageView recordContent = null;

		/** 时间 */
		public TextView time = null;

		/** 第几楼 */
		public TextView floor_num = null;
		
		/** 进度条的布局 */
		public RelativeLayout progress_bar = null;

		/** 当前绑定的用户名 */
		public String userName = null;

	}
}
