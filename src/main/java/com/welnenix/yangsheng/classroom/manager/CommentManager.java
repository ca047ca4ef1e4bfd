/*
 * Loads, adds and deletes lecture comments for the comment tab, each through its own AsyncTask
 * whose result is applied on the UI thread to a shared CommentAdapter. The adapter's list starts
 * with the pinned section item. Loading pages through mNextPage, adding inserts the comment at the
 * top before the request and removes it on failure, and a successful add or delete resets the
 * comment tab's count from the result's extra value.
 */
package com.welnenix.yangsheng.classroom.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.welnenix.yangsheng.classroom.adapter.CommentAdapter;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SectionItem;
import com.welnenix.yangsheng.classroom.model.SendState;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Post-Vod点播界面,评论页管理
 */
public class CommentManager extends BaseManager {
	private ArrayList<PinnedSectionItem> commentList = new ArrayList<PinnedSectionItem>();
	private CommentAdapter mCommentAdapter;
	
	public CommentManager(Context context, SectionItem section, PullToRefreshStickyListView listView) {
		super(context, section, listView);	
		// The pinned section is the first entry in the list given to the adapter.
		commentList.add(section);
		mCommentAdapter = new CommentAdapter(context);		
		mCommentAdapter.setListView(listView.getRefreshableView());
		mCommentAdapter.setList(commentList);
	}
	
	public CommentAdapter getCommentAdapter() {
		return mCommentAdapter;
	}
	
	public void addComment(LectureCommentItem item) {
		new CommentTask(item).execute();
	}
	
	public void loadComments(String lectureId, boolean loadMore) {
		new CommentLoadTask(loadMore).execute(lectureId);
	}
	
	public void deleteComments(int position, LectureCommentItem item) {
		new DeleteCommentTask(position, item).execute();
	}

	private class CommentLoadTask extends AsyncTask<String, Void, Result<ArrayList<LectureCommentItem>>> {
		private boolean isLoading = false, isLoadMore = true;

		public CommentLoadTask(boolean loadMore) {
			isLoadMore = loadMore;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected Result<ArrayList<LectureCommentItem>> doInBackground(String... params) {
			// A refresh always asks for page 1, and a load-more asks for mNextPage.
			int page = isLoadMore ? mNextPage : 1;
			return ClassroomWebService.getLectureComments(params[0], page);
		}

		@Override
		protected void onPostExecute(Result<ArrayList<LectureCommentItem>> result) {
			super.onPostExecute(result);
			isLoading = false;
			// Results arriving after cancellation, or while another tab is current, are ignored.
			if (!isCancelled() && mPinnedSection.getCurrentTab() == 2) {
				if (result.isSuccess()) {
					if (result.data == null || result.data.isEmpty()) {
						// An empty page ends paging only during load-more; an empty refresh leaves
						// the current list unchanged.
						if (isLoadMore) {
							mCommentAdapter.setHasMore(false);
							mPullRefreshView.setHasMoreData(false);
						}
					} else {
						// A refresh replaces the list and sets the next page to 2, and each
						// load-more adds one, so refresh and then two load-mores request pages 1,
						// 2 and 3.
						if (!isLoadMore) {
							mNextPage = 2;
							mCommentAdapter.clear();
							mCommentAdapter.setHasMore(true);
						} else {
						    mNextPage++;
					    } 
						mCommentAdapter.addAll(result.data);
						mCommentAdapter.notifyDataSetChanged();
					}
				} 
				// The pull-to-refresh spinner is completed whether or not the request succeeded.
				mPullRefreshView.onRefreshComplete();
			}
		}
	}
	
	private class DeleteCommentTask extends AsyncTask<Void, Void, Result<String>>{
		private int position;
		private Dialog mDialog;
		private LectureCommentItem comment;
		
		
		public DeleteCommentTask(int pos, LectureCommentItem comm) {
			position = pos;
			comment = comm;
		}
		
		@Override
		protected void onPreExecute() {
			// A blocking progress dialog is shown until onPostExecute dismisses it.
			mDialog = UiUtils.showProgressDialog(mContext, R.string.delete);
		}
		
		@Override
		protected Result<String> doInBackground(Void... params) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("cid", String.valueOf(comment.getmId()));
			data.put("lectureid", String.valueOf(comment.getmLectureid()));
			return ClassroomWebService.sendCommonRequest("lecture/comments/delete", data, "comment_num");
		}
		
		@Override
		protected void onPostExecute(Result<String> result) {
			UiUtils.dismissDialog(mDialog);
			if (result.isSuccess()) {
				// The tab count changes only when extra holds an Integer.
				if (result.extra != null && result.extra instanceof Integer) {
					int num = (Integer) result.extra;
					updateTabNum(2, num);
				}
				// The list is redrawn only when the adapter reports that it removed the entry at
				// the captured position.
				if (mCommentAdapter.remove(position)) {
					mCommentAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private class CommentTask extends AsyncTask<Void, Void, Result<LectureCommentItem>> {
		private LectureCommentItem mComment = null;

		public CommentTask(LectureCommentItem item) {
			mComment = item;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The comment is marked SENDING and shown at the top before the network call, so it
			// appears immediately.
			mComment.setSendState(SendState.SENDING);
			mCommentAdapter.insertAtFirst(mComment);
			mCommentAdapter.notifyDataSetChanged();
		}

		@Override
		protected Result<LectureCommentItem> doInBackground(Void... params) {
			return ClassroomWebService.addLectureComment(mComment);
		}

		@Override
		protected void onPostExecute(Result<LectureCommentItem> result) {
			super.onPostExecute(result);
			if (!result.isSuccess()) { //从列表中删除
				// On failure the first entry, where onPreExecute placed the comment, is removed.
				mCommentAdapter.removeFirst();
			} else {
				// On success extra is cast straight to Integer and used as the new comment count.
				int newCount = (Integer) result.extra;
				updateTabNum(2, newCount);
				mComment.setSendState(SendState.SUCCESS);
				if (mEditor != null) {
					// The editor is cleared only on success, so the text stays after a failed
					// send.
					mEditor.clearContent();
				}
				UiUtils.showToast(mContext, R.string.comment_ok);
			}
			mCommentAdapter.notifyDataSetChanged();
		}
	}
}
