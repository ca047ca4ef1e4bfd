/*
 * Shows lecture comments under a pinned tab header, filling each row with author, time, text,
 * praise count and send status. Author name and avatar start as placeholders and are replaced when
 * the user manager's callback delivers the UserItem. A tap on the praise button goes through
 * ClickListener, which throttles repeat taps per comment id and then runs addPraiseNum in a
 * background task. Its result updates the comment model and, through findChildView, the on-screen
 * row.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommentAdapter extends BasePinnedSectionAdapter<LectureCommentItem> {
	/**
	 * These fields hide fields of the same names in the superclasses; the constructor fills both
	 * from the same context.
	 */
	private Context mContext = null;
	/**
	 * Set only when the given context is an Activity; otherwise it stays null.
	 */
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private AnimationDrawable mAnimationDrawable = null;
	private DisplayImageOptions mOptions;
	
	public CommentAdapter(Context context) {
		super(context);
		this.mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOptions = ImageUtil.createDisplayOptions(R.drawable.ic_default_avater, 100);
	}

	/**
	 * Removes the first LectureCommentItem whose id matches, using the iterator so the list is not
	 * changed behind the loop. Header rows fail the instanceof check and are skipped, and false is
	 * returned when nothing matches.
	 */
	public boolean removeById(int id) {
		boolean isSuccess = false;
		Iterator<PinnedSectionItem> itrator = mList.iterator();
		while (itrator.hasNext()) {
			PinnedSectionItem item = itrator.next();
			// 注意instanceof，如果item为null，仍然返回false；
			if (item instanceof LectureCommentItem) {
				LectureCommentItem comment = (LectureCommentItem) item;
				if (comment.getmId() == id) {
					itrator.remove();
					isSuccess = true;
					break;
				}
			}
		}
		return  isSuccess;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder viewHolder =null;
  		if (convertView==null) {    
  			convertView =mInflater.inflate(R.layout.clsroom_media_comment_item, null);
  			
  			viewHolder =new ViewHolder(); 
  			viewHolder.mUserName = (TextView) convertView.findViewById(R.id.username);
  			viewHolder.mCommentContent = (TextView) convertView.findViewById(R.id.comment_Content);
  			viewHolder.mCommentTime = (TextView) convertView.findViewById(R.id.makeTime);			
  			viewHolder.mPraiseButton =(TextView) convertView.findViewById(R.id.btn_praise);
  			viewHolder.mUserIcon =(RemoteImageView2) convertView.findViewById(R.id.user_icon);
  			viewHolder.mProgressBar = (RelativeLayout) convertView.findViewById(R.id.sendProgressBar);
  			viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.sendProgress);
  			viewHolder.mSendFails = (TextView) convertView.findViewById(R.id.send_fails);
  			
  			// One listener is attached when the row is created. The clicked position travels on
  			// the button's tag, which is reset on every bind.
  			viewHolder.mPraiseButton.setOnClickListener(new ClickListener());
  			    
  			convertView.setTag(viewHolder);   	    
  		}else {
  			viewHolder = (ViewHolder)convertView.getTag();
  		}
  		LectureCommentItem item = (LectureCommentItem) getItem(position);
		// SENDING shows the spinner and hides the failure text. SUCCESS hides the whole status
		// area. FAIL shows the area with the failure text in place of the spinner.
		switch (item.getSendState()) {
		case SENDING:
			viewHolder.mProgressBar.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.mSendFails.setVisibility(View.GONE);
			break;
		case SUCCESS:
			viewHolder.mProgressBar.setVisibility(View.GONE);
			break;
		case FAIL:
			viewHolder.mProgressBar.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setVisibility(View.GONE);
			viewHolder.mSendFails.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// A placeholder avatar and name are set first, so a recycled row does not keep the
		// previous comment's author until the user lookup answers.
		viewHolder.mUserIcon
				.setDefaultImage(R.drawable.icon1, true);
		viewHolder.mUserName.setText(mContext.getResources().getString(R.string.nike_name));
		final ViewHolder holder = viewHolder;
		MyApp.getUserManager().getUser(item.getmUserName(),
				new UserManager.LoadCompletClink() {
					@Override
					public void UpdataUI(UserItem userItem) {
						holder.mUserIcon.setImageUrl(userItem
								.getHeadIconUrl());

						holder.mUserName.setText(userItem.getShowName());
						
						// The VIP badge is set or cleared explicitly because a recycled row may
						// still carry an earlier user's badge.
						if (userItem.isVIP()) {
							holder.mUserName
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											null,
											mContext.getResources()
													.getDrawable(
															R.drawable.ic_vip),
											null);
						}else {
							holder.mUserName
							.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
		});

		viewHolder.mCommentTime.setText(item.getmCreatTime());
		viewHolder.mPraiseButton.setText("("+item.getNumPraises()+")");
		viewHolder.mPraiseButton.setTag(position);
		
  		String content = item.getmContent();
  		if (!TextUtils.isEmpty(content)) {
  			if (viewHolder.mCommentContent.getVisibility()==View.GONE) {
				viewHolder.mCommentContent.setVisibility(View.VISIBLE);
			}
  			viewHolder.mCommentContent.setText(SmileyParser.getInstance(mContext).replace(content));
		}
				
		return convertView;
	}
	
	/**
	 * Maps an adapter position to a visible child using index = position + header count - first
	 * visible position. For example, position 10 with one header and first visible 8 gives child
	 * 3. getChildAt returns null when the index falls outside the visible children, and null is
	 * then returned.
	 */
	private ViewHolder findChildView(int position) {
		int firstVisiblePos = mListView.getFirstVisiblePosition();
		int headerCount = mListView.getHeaderViewsCount();

		int index = position + headerCount - firstVisiblePos;
		View v = mListView.getChildAt(index);
		ViewHolder holder = null;
		if (v != null) {
			holder = (ViewHolder) v.getTag();
		}
		return holder;
	}

	private void addPraiseNum(final int position, final LectureCommentItem comment) {

		AsyncTask<Void, Void, Result<Integer>> task = new AsyncTask<Void, Void, Result<Integer>>() {

			@Override
			protected Result<Integer> doInBackground(Void... params) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("cid", String.valueOf(comment.getmId()));
				return ClassroomWebService.inreaseNumber("lecture/comments/praise",
						param, "praise_num");
			}

			@Override
			protected void onPostExecute(Result<Integer> result) {
				super.onPostExecute(result);

				// onPostExecute runs on the main thread. The new count is always stored on the
				// comment. The row is rewritten only if it is visible and its tag still equals
				// this position, since it may have been recycled for another comment while the
				// request ran.
				if (result.isSuccess()) {
					comment.setNumPraises(result.data);
					ViewHolder holder = findChildView(position);
					if (holder != null) {
						int tag = (Integer) holder.mPraiseButton.getTag();
						if (tag == position) {
							holder.mPraiseButton.setText("("
									+ String.valueOf(result.data) + ")");
						}
					}
				}

			}
		};

		task.execute();
	}
	
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_praise) {
				int position = (Integer) view.getTag();
				
				LectureCommentItem comment = (LectureCommentItem) getItem(position);
				
				// Repeat taps on the same comment id within ButtonUtil's window show a toast and
				// send no request.
				if (ButtonUtil.isFastDoubleClick2(comment.getmId())) {
					UiUtils.showToast(mContext, R.string.btn_too_fast);
					return;
				}
				
				addPraiseNum(position, comment);
			}
		}
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		public TextView mUserName = null;
		public TextView mPraiseButton = null;
		public TextView mCommentContent = null;
		public TextView mCommentTime = null;
		public RemoteImageView2 mUserIcon = null;
		public RelativeLayout mProgressBar = null;
		public ProgressBar mProgress = null;
		public TextView mSendFails = null;
		public ImageView mVipIcon = null;
		
	}
}
