/*
 * Keeps one lecture's question list in step with the server and the list adapter. The list starts
 * with the section header item, and the adapter is bound to that list and to the pull-to-refresh
 * list view. Adding, loading and deleting each run as an AsyncTask. Each task edits the adapter in
 * its UI-thread callbacks and refreshes the tab 3 counter through the inherited updateTabNum.
 */
package com.welnenix.yangsheng.classroom.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.welnenix.yangsheng.classroom.adapter.QuestionAdapter;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SectionItem;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestionManager extends BaseManager {

	private ArrayList<PinnedSectionItem> questionList = new ArrayList<PinnedSectionItem>();
	private QuestionAdapter mQuestionAdapter;

	public QuestionManager(Context context, SectionItem sectionItem,
			PullToRefreshStickyListView pullRefreshView) {
		super(context, sectionItem, pullRefreshView);
		// The section header goes in before any question, so right after construction the list
		// holds exactly one item.
		this.questionList.add(sectionItem);
		mQuestionAdapter = new QuestionAdapter(context, null);
		mQuestionAdapter.setListView(pullRefreshView.getRefreshableView());
		mQuestionAdapter.setList(questionList);
	}

	/**
	 * Scans for a QuestionItem with this id whose hasNewComment flag equals 1. The header and
	 * other item types are skipped, and no match gives false.
	 */
	public boolean hasUnreadMsg(int qid) {
		if (questionList == null || questionList.isEmpty()) {
			return false;
		}
		for (PinnedSectionItem item : questionList) {
			if (item instanceof QuestionItem) {
				QuestionItem question = (QuestionItem) item;
				if (question.getId() == qid
						&& question.getHasNewComment() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	public QuestionAdapter getQuestionAdapter() {
		return mQuestionAdapter;
	}

	public void addQuestion(QuestionItem question) {
		new AddQuestionTask(question).execute();
	}

	public void loadQuestions(String lectureId, boolean isLoadMore) {
		new QuestionLoadTask(isLoadMore).execute(lectureId);
	}

	/**
	 * Deletes on the server behind a progress dialog. The row at position is removed from the
	 * adapter only if the request succeeded; a failure just closes the dialog.
	 */
	public void deleteQuestion(final int position, final QuestionItem q,
			final String classId) {
		new AsyncTask<Void, Void, Result<String>>() {
			Dialog mDialog = null;

			@Override
			protected void onPreExecute() {
				mDialog = UiUtils.showProgressDialog(mContext, R.string.delete);
			}

			@Override
			protected Result<String> doInBackground(Void... params) {
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("qid", String.valueOf(q.getId()));
				params1.put("lectureid", classId);
				// The third argument names the response field that comes back in result.extra as
				// the new question count.
				return ClassroomWebService.sendCommonRequest(
						"lecture/questions/delete", params1, "question_num");
			}

			@Override
			protected void onPostExecute(Result<String> result) {
				UiUtils.dismissDialog(mDialog);
				if (result.isSuccess()) {
					if (result.extra != null) {
						int num = (Integer) result.extra;
						// A count of -1 leaves the tab counter unchanged.
						if (num != -1) {
							updateTabNum(3, num);
						}
					}
					if (mQuestionAdapter.remove(position)) {
						mQuestionAdapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
	}

	/**
	 * Adds a question optimistically: it is shown at the top before the upload, then swapped for
	 * the server's copy on success or removed again on failure.
	 */
	private class AddQuestionTask extends AsyncTask<Void, Void, Result<QuestionItem>> {
		QuestionItem mQuestion = null;

		public AddQuestionTask(QuestionItem question) {
			mQuestion = question;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mQuestionAdapter.insertAtFirst(mQuestion)) {
				mQuestionAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Result<QuestionItem> doInBackground(Void... params) {
			File tempPic = null;
			// The picture is re-encoded as JPEG into a timestamp-named temp file under
			// PIC_DATA_PATH. If compression fails, the original local path is uploaded instead.
			if (mQuestion.hasPicture()) {
				// compress pic
				Bitmap bmp = ImageUtil.loadBitmap(mQuestion.getLocalPicPath(),
						600, 800);
				tempPic = new File(ConfigUtil.PIC_DATA_PATH + "/temp_"
						+ +System.currentTimeMillis() + ".jpg");
				if (ImageUtil.compress(bmp, Bitmap.CompressFormat.JPEG,
						tempPic.getAbsolutePath())) {
					mQuestion.setLocalPicPath(tempPic.getAbsolutePath());
				}
			}
			Result<QuestionItem> result = ClassroomWebService
					.addQuestion(mQuestion);
			// The temp file is removed once the upload returns, whatever the result.
			if (tempPic != null && tempPic.exists()) {
				tempPic.delete();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<QuestionItem> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (result.isSuccess()) {
				// The editor is cleared only after a confirmed add, so the typed text survives a
				// failed send.
				if (mEditor != null) {
					mEditor.clearContent();
				}
				int num = (Integer) result.extra;
				updateTabNum(3, num);
				if (mQuestionAdapter.replaceAtFirst(result.data)) {
					mQuestionAdapter.notifyDataSetChanged();
				}
			} else {
				if (mQuestionAdapter.removeFirst()) {
					mQuestionAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class QuestionLoadTask extends AsyncTask<String, Void, Result<ArrayList<QuestionItem>>> {

		private boolean isLoading = false;
		private boolean isLoadMore = true;

		public QuestionLoadTask(boolean isLoadMore) {
			super();
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected Result<ArrayList<QuestionItem>> doInBackground(String... params) {
			// A refresh asks for page 1, and a load-more asks for mNextPage.
			return ClassroomWebService.getQuestionList(params[0], (isLoadMore ? mNextPage : 1));
		}

		@Override
		protected void onPostExecute(Result<ArrayList<QuestionItem>> result) {
			super.onPostExecute(result);
			isLoading = false;
			if (isCancelled()) {
				return;
			}
			// Results that arrive after the user has left tab 3 are dropped, and the refresh
			// indicator is not stopped for them.
			if (mPinnedSection.getCurrentTab() != 3) {
				return;
			}
			if (result.isSuccess()) {
				if (result.data != null && !result.data.isEmpty()) {
					// Example: a refresh replaces the list with page 1 and sets mNextPage to 2.
					// The first non-empty load-more appends page 2 and bumps mNextPage to 3.
					if (!isLoadMore) {
						mNextPage = 2;
						mQuestionAdapter.clear();
						mQuestionAdapter.setHasMore(true);
					} else {
						mNextPage += 1;
					}
					mQuestionAdapter.addAll(result.data);
					mQuestionAdapter.notifyDataSetChanged();
				} else {
					// An empty load-more ends paging; an empty refresh leaves the current list
					// untouched.
					if (isLoadMore) {
						mQuestionAdapter.setHasMore(false);
						mPullRefreshView.setHasMoreData(false);
					}
				}
			}
			mPullRefreshView.onRefreshComplete();
		}

	}
}
