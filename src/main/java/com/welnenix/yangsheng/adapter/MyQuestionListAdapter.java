/*
 * Binds a list of questions to rows that show the asker's avatar, name and VIP badge, the question
 * text, picture or voice clip, praise and answer counts, send state and a new-comment dot. getView
 * fills each row from its QuestionItem and from user records fetched through the user manager,
 * whose callbacks write into the row's cached holder. All row buttons share one listener class
 * keyed by row position, which adds praise, plays a recording, opens the detail page, runs a
 * complaint check or toggles a favourite. Network calls run in AsyncTasks while the local data and
 * buttons change at once.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DetailQuestionActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MainPage;
import com.welnenix.yangsheng.activity.MainQuestionPage;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.net.UnknownHostException;

public class MyQuestionListAdapter extends ArrayListAdapter<QuestionItem> {

	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private Button praise = null;
	private MainPage mMainPage = null;
    /**
     * When true, getView hides the bottom-right area, the praise button and the answer-from label
     * on each row it binds.
     */
    private boolean mViweOnly = false;
	
	/**
	 * Loads the signed-in user's favourites up front so that getView can call checkIsMyCollect
	 * synchronously for every row that is not the user's own question.
	 */
	public MyQuestionListAdapter(Context context, Activity my, MainPage mainPage) {
		super(context);
		mMainPage = mainPage;

		mInflater = LayoutInflater.from(context);
		mActivity = my;
		FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
	}

    public void setViweOnly(boolean viweOnly) {
        mViweOnly = viweOnly;
    }

	/**
	 * Rebinds every state-dependent view on each call, because a recycled convertView still
	 * carries the previous row's visibility, text and listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// The holder caches the findViewById lookups once per inflated row and travels with the
		// view through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_question_item, null);
			
			holder.head_picture = (RemoteImageView2) convertView.findViewById(R.id.head_picture);
			holder.nike_name = (TextView) convertView.findViewById(R.id.nike_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.picture_content = (RemoteImageView2) convertView.findViewById(R.id.picture_content);
			holder.record_content = (ImageView) convertView.findViewById(R.id.record_content);	
			holder.praise = (Button) convertView.findViewById(R.id.praise);
			holder.answer = (Button) convertView.findViewById(R.id.answer);
			holder.mPublicity = (Button) convertView.findViewById(R.id.publicity);
			holder.mCollect = (Button)convertView.findViewById(R.id.btn_collect);
			holder.creattime = (TextView)convertView.findViewById(R.id.creat_time);
			holder.send_progress = (ProgressBar) convertView.findViewById(R.id.send_progress);
			holder.send_fails = (TextView) convertView.findViewById(R.id.send_fails);
			holder.redPoint = (Button)convertView.findViewById(R.id.red_point);
			holder.mAnswerFrom = (TextView)convertView.findViewById(R.id.tv_answer_form);
			holder.mVipImageView = (ImageView)convertView.findViewById(R.id.iv_vip);

            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final QuestionItem questionItem = getList().get(position);

		// These tags let the click listener read the bound QuestionItem straight from the clicked
		// view, without indexing the list.
		holder.answer.setTag(questionItem);
		holder.record_content.setTag(questionItem);
		holder.mPublicity.setTag(questionItem);
		// The id also encodes send state: a positive id hides both indicators, -1 shows the
		// progress spinner and -2 shows the failure text. Any other value leaves both as this view
		// last had them.
		if (questionItem.getId() > 0) {
			holder.send_progress.setVisibility(View.GONE);
			holder.send_fails.setVisibility(View.GONE);
		} else if (questionItem.getId() == -1) {
			holder.send_progress.setVisibility(View.VISIBLE);
			holder.send_fails.setVisibility(View.GONE);
		} else if (questionItem.getId() == -2) {
			holder.send_progress.setVisibility(View.GONE);
			holder.send_fails.setVisibility(View.VISIBLE);
		}

		int praise = questionItem.getPraiseNum();
        praise = (praise == 0 ? 0 : praise);

		int answer = questionItem.getCommentNum();
        answer = (answer == 0 ? 0 : answer);

        // 问题内容
		holder.content.setText(SmileyParser.getInstance(mContext).replace(questionItem.getContent()));
		// hasPicture and hasRecord are flags compared with 1. The record check runs second, so an
		// item with both flags shows only the voice clip, with the picture and text hidden.
		if (questionItem.getHasPicture() ==1) {
			holder.picture_content.setVisibility(View.VISIBLE);
			holder.record_content.setVisibility(View.GONE);
			holder.picture_content.setDefaultImage(R.drawable.preview_bg,false);
			holder.picture_content.setImageUrl(questionItem.getPictureUrl());
		} else {
			holder.picture_content.setVisibility(View.GONE);
		}

		if (questionItem.getHasRecord() == 1) {
			holder.picture_content.setVisibility(View.GONE);
			holder.record_content.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
		} else {
			holder.record_content.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}

		// Placeholders shown until the asynchronous user lookup below supplies the real avatar and
		// nickname.
		holder.head_picture.setDefaultImage(R.drawable.icon1, true);
		holder.nike_name.setText(mContext.getResources().getString(R.string.nike_name));
		holder.praise.setText("" + praise);
        // Cleared first so a recycled row shows no stale label while the lookup is pending, or
        // when no lookup is made.
        holder.mAnswerFrom.setText("");
        // Ordinary users see which teacher answered. Doctors see which doctor the question was
        // addressed to. In the first branch the "0" check runs inside the callback, so the lookup
        // still happens for "0" but the label stays empty.
        if (!MyApp.sUserInfo.isDoctor()) {
            // 普通用户
            final String teacherName  = questionItem.getFixedDoctor();
            if (teacherName != null) {
                // A final copy of the holder is needed for the anonymous callback, which writes
                // into whatever views this holder owns when the lookup completes.
                final ViewHolder  s_holder = holder;
                MyApp.getUserManager().getUser(teacherName, new UserManager.LoadCompletClink() {
                    @Override
                    public void UpdataUI(UserItem userItem) {
                        if (!teacherName.equals("0")) {
                            String  str = mContext.getResources().getString(R.string.answer_form_teacher, userItem.getShowName());
                            s_holder.mAnswerFrom.setText(str);
                        }
                    }
                });
            }
        } else {
            final String doctorId = questionItem.getDoctorId();
            if (doctorId != null && !doctorId.equals("0")) {
                // 医生用户：显示问题所指定医生的昵称
                final ViewHolder s_holder = holder;
                MyApp.getUserManager().getUser(doctorId, new UserManager.LoadCompletClink() {
                    @Override
                    public void UpdataUI(UserItem userItem) {
                        String str = mContext.getResources().getString(R.string.ask_for_teacher, userItem.getShowName());
                        s_holder.mAnswerFrom.setText(str);
                    }
                });
            }
        }
		final String username = getList().get(position).getUsername();
        final ViewHolder s_holder = holder;
        MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem userItem) {
                s_holder.head_picture.setImageUrl(userItem.getHeadIconUrl());
                s_holder.nike_name.setText(userItem.getShowName());
                if (userItem.isVIP()) {
                    s_holder.mVipImageView.setVisibility(View.VISIBLE);
                } else {
                    s_holder.mVipImageView.setVisibility(View.GONE);
                }
            }
        });

        if (questionItem.getId() ==748) {
            Log.d("dev", "dev----------questionItem.getmDoctorHasNewCommetn() = " + questionItem.getmDoctorHasNewCommetn());
            Log.d("dev", "dev----------questionItem.getDoctorId() = " + questionItem.getDoctorId());
        }

		// && binds tighter than ||, so the dot shows when the asker is the current user and has a
		// new comment, or when the addressed doctor is the current user and has a new comment. For
		// example, hasNewComment 1 with a matching username lights it even when the doctor flag is
		// 0.
		if(questionItem.getHasNewComment() == 1 && questionItem.getUsername().equals(MyApp.sUserInfo.mUsername)
				|| (questionItem.getmDoctorHasNewCommetn() == 1) && questionItem.getDoctorId().equals(MyApp.sUserInfo.mUsername)){
			holder.setredIcon(mContext);
        }else {
			holder.setBlackIcon(mContext);
		}
		
		holder.answer.setText(mContext.getResources().getString(R.string.answer_num,answer));
        // Owners who are logged in get the visibility toggle in place of the favourite button.
        // Everyone else gets the favourite button, styled from the cached favourite list.
        if (username.equals(MyApp.sUserInfo.mUsername) && MyApp.isLoginOK()) {
            holder.mPublicity.setVisibility(View.VISIBLE);
            holder.mCollect.setVisibility(View.GONE);
            // A vision value of 1 means public and shows the open icon. Any other value shows the
            // closed, only-me icon.
            if (getList().get(position).getVision() == 1) {
                // 公开问题
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_open);
                holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.mPublicity.setText(mContext.getResources().getString(R.string.publicity));
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_closed);
                holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.mPublicity.setText(mContext.getResources().getString(R.string.only_me));
            }
        } else {
            holder.mPublicity.setVisibility(View.GONE);
            holder.mCollect.setVisibility(View.VISIBLE);
            int questionId = getList().get(position).getId();
            if (FavoriteManager.getInstance().checkIsMyCollect(questionId)) {
                SetCollectBtnBg.setCollect(mActivity, holder.mCollect, mContext.getString(R.string.collected));
            } else {
                SetCollectBtnBg.setUnCollect(mActivity, holder.mCollect, mContext.getString(R.string.uncollect));
            }
        }

		this.praise = holder.praise;
        AnimationUtils.loadAnimation(mContext, R.anim.praise);
		// The praise button carries its bound position so addPraiseNum can compare it with the
		// position the listener was created for.
		holder.praise.setTag(position);
		holder.creattime.setText(questionItem.getCreatTime());

		// New listeners are made on every bind so each captures this call's position, replacing
		// those from the view's earlier row.
		holder.praise.setOnClickListener(new onClickListenerImp(position));
		holder.record_content.setOnClickListener(new onClickListenerImp(position));
		holder.answer.setOnClickListener(new onClickListenerImp(position));
        holder.mPublicity.setOnClickListener(new onClickListenerImp(position));
        holder.mCollect.setOnClickListener(new onClickListenerImp(position));

        if (mViweOnly) {
            convertView.findViewById(R.id.right_bottom).setVisibility(View.GONE);
            convertView.findViewById(R.id.praise).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_answer_form).setVisibility(View.GONE);
        }
		return convertView;
	}

    /**
     * 检查用户是否被投诉
     */
    private void checkUserComplaint(Button publicBtn, QuestionItem item) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String ret = null;

                try {
                    ret = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                return ret;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (!TextUtils.isEmpty(s)) {
                    Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Returns early when the button's tag no longer matches the listener's position, or when
     * ButtonUtil reports a double click for that position. Otherwise it animates, bumps the count
     * locally and sends the praise request.
     */
    private void addPraiseNum(int pos, View v) {
        Button addBtn = (Button) v;
        int curPos = Integer.valueOf(addBtn.getTag().toString());
        if(pos != curPos)
            return;

        if (ButtonUtil.isFastDoubleClick2(curPos)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.btn_too_fast), Toast.LENGTH_SHORT).show();
            return;
        }

        final Animation baseAnim = AnimationUtils.loadAnimation(mActivity, R.anim.dianzan_anim);
        addBtn.startAnimation(baseAnim);

        // The button text is parsed as an int, so this relies on getView having set it to the
        // praise count. For example, "4" becomes "5".
        String text = (String) addBtn.getText();
        addBtn.setText(String.valueOf(Integer.valueOf(text) + 1));
        final QuestionItem item = getList().get(pos);
        int praiseNum = item.getPraiseNum();
        // The item's count is updated too, so the notifyDataSetChanged rebind shows the new number
        // rather than reverting to the old one.
        item.setPraiseNum(++praiseNum);
        notifyDataSetChanged();
        new AsyncTask<QuestionItem, Void, Integer>() {

            int resultCode;

            @Override
            protected Integer doInBackground(QuestionItem... params) {

                try {
                    resultCode = WebResService.pointQuesitonPraise(params[0].getId());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                return resultCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
            }
        }.execute(item);
    }

	/**
	 * Public fields are read by getView. The private ones are still reachable from the enclosing
	 * adapter because this class is nested.
	 */
	public static class ViewHolder {
		public Button mCollect = null;
		public RemoteImageView2 head_picture = null;
		public TextView nike_name = null;
		public TextView content = null;
		public RemoteImageView2 picture_content = null;
		public ImageView record_content = null;
		public Button praise = null;
		public Button answer = null;
		public Button mPublicity = null;
		public TextView creattime = null;
		private ProgressBar send_progress = null;
		private TextView send_fails = null;
		private Button redPoint = null;
		private TextView mAnswerFrom = null;
		private ImageView mVipImageView = null;

        public void setredIcon(Context context){
			redPoint.setVisibility(View.VISIBLE);
		}
		public void setBlackIcon(Context context){
			redPoint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dispatches on the clicked view's id, so one instance type serves all five row buttons. The
	 * stored position indexes the adapter list at click time.
	 */
	private class onClickListenerImp implements View.OnClickListener {

		private int position;

		public onClickListenerImp(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

                case R.id.praise:
                    addPraiseNum(position, v);
                    break;

				case R.id.record_content: {
					QuestionItem item = (QuestionItem) v.getTag();
					// A negative id marks a question that is still sending or failed to send, so
					// there is no server copy to play or open yet.
					if (item.getId() < 0) {
						return;
					}

					ImageView playRecord = (ImageView) v;
					// Swapping in the animation background and starting it before play lets
					// ReplyCommentEdite stop the same AnimationDrawable when playback ends.
					playRecord.setBackgroundResource(R.anim.play_record_animation);
					AnimationDrawable anim = (AnimationDrawable)playRecord.getBackground();
					anim.start();
					ReplyCommentEdite.play(item.getRecordUrl(),anim,playRecord);
				}
					break;
				case R.id.answer:
					QuestionItem questioninfo = (QuestionItem) v.getTag();
					if (questioninfo.getId() < 0) {
						return;
					}

					// These must run before the activity starts: the detail page is handed its
					// item through a static setter rather than the Intent, and the list state and
					// position are saved for the main page.
					MainQuestionPage.mRefreshList = false;
					UpdateManager.getInstance().setKeepWatchPageListData(mMainPage, position);
					// 将问题传给答案页面
					DetailQuestionActivity.setQuestionItem(getList().get(position));

					Intent myquestionIntent = new Intent(mActivity, DetailQuestionActivity.class);
                    // SINGLE_TOP reuses a detail activity already on top of the stack instead of
                    // stacking a second one.
                    myquestionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(myquestionIntent);
					break;

                case R.id.publicity:
                    Button btn = (Button) v;

                    checkUserComplaint(btn, (QuestionItem) v.getTag());
                    break;
				case R.id.btn_collect:
					QuestionItem selectQuestion = getList().get(position);
					int questionId = selectQuestion.getId();
					// Starting LoginActivity does not block, so the check right after runs before
					// the user can sign in.
					if (!MyApp.isLoginOK()) {
						// 页面跳转到登录页面
						mActivity.startActivity(new Intent(mContext, LoginActivity.class));
						if (!MyApp.isLoginOK()) {
							return;
						}
					}

					// The local favourite list and the button change at once. The server call runs
					// in the background and only decides which toast appears.
					if(FavoriteManager.getInstance().checkIsMyCollect(questionId)){
						rmCollect(questionId);
						FavoriteManager.getInstance().rmItemFromCollectList(questionId);
						SetCollectBtnBg.setUnCollect(mContext, v, mContext.getString(R.string.uncollect));
					}else{
						subCollect(getList().get(position));
						FavoriteManager.getInstance().addItemToCollectList(questionId, selectQuestion);
						SetCollectBtnBg.setCollect(mContext, v, mContext.getString(R.string.collected));
					}
					break;
				default:
			}
		}

		/**
		 * Sends the removal with the id as a string. A result of 0 shows the cancelled toast, any
		 * other value the try-later toast. On UnknownHostException ret stays 0.
		 */
		private void rmCollect(final int questionId){
			new AsyncTask<Void, Void, Integer>(){

				@Override
				protected Integer doInBackground(Void... params) {
					int ret = 0;

					try {
						ret = WebService.removeQuestionFavorite(""+questionId);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}

					return ret;
				}

				@Override
				protected void onPostExecute(Integer integer) {
					super.onPostExecute(integer);
					if(integer == 0){
						Toast.makeText(mContext, R.string.cancel_collect, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}

		/**
		 * Mirrors rmCollect for adding a favourite: 0 shows the success toast, any other value the
		 * try-later toast, and ret stays 0 if the host cannot be resolved.
		 */
		private void subCollect(final QuestionItem item){
			new AsyncTask<Void, Void, Integer>(){

				@Override
				protected Integer doInBackground(Void... params) {
					int ret = 0;

					try {
						ret = WebService.addQuestionFavorite(""+item.getId());

					} catch (UnknownHostException e) {
						e.printStackTrace();
					}

					return ret;
				}

				@Override
				protected void onPostExecute(Integer integer) {
					super.onPostExecute(integer);
					if(integer == 0){
						Toast.makeText(mContext, R.string.collect_success1, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
