/*
 * Deprecated home page that shows a lecture grid and a question list, each with "more" and
 * "refresh" buttons, over a looping loading overlay. The MainPage constructor inflates the layout,
 * and then this constructor wires the views and caches the overlay's animation. The first onResume
 * shows the overlay and calls the two refresh methods, whose bodies are empty here. Later resumes
 * push the held lists into the adapters only when the shared UpdateManager flag reports changed
 * data, and then clear the flag. "More" taps pass a section label to the MainPage menu callback,
 * and question taps open DetailQuestionActivity.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.HomePageLectureAdapter;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.util.LectureItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

@Deprecated
public class MainHomePage extends MainPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final boolean REFRESH_ON_START = true;

	private Button mLectureMore = null, mLectureRefresh = null,
			mQuestionMore = null, mQuestionRefresh = null;
	private ListView mListView = null;
	private GridView mGridView = null;
	private HomePageLectureAdapter mLectureAdapter = null;
	private MyQuestionListAdapter mQuestionAdapter = null;
	private int mCurrentPageNo = -1;

	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;

	private ArrayList<LectureItem> mLectureDataList = null;
	private ArrayList<QuestionItem> mQuestionDataList = null;

	/**
	 * Guards the one-time load in onResume; it is cleared before refreshing, so each later resume
	 * skips the load.
	 */
	private boolean isFirstLoad = true;

	public MainHomePage(Activity context) {
		super(context, R.layout.main_home_page);

		// Both init steps look up views in the layout that the MainPage constructor has already
		// inflated into this view, so they can only run after super.
		initView();
		initLoopView();
	}

	private void initView() {
		mLectureMore = (Button) findViewById(R.id.lectureMore);
		mLectureMore.setOnClickListener(this);

		mLectureRefresh = (Button) findViewById(R.id.lectureRefresh);
		mLectureRefresh.setOnClickListener(this);

		mQuestionMore = (Button) findViewById(R.id.questionMore);
		mQuestionMore.setOnClickListener(this);

		mQuestionRefresh = (Button) findViewById(R.id.questionRefresh);
		mQuestionRefresh.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.lecture_gridview);
		mGridView.setOnItemClickListener(this);
		mLectureAdapter = new HomePageLectureAdapter(getActivity());
		mGridView.setAdapter(mLectureAdapter);

		mListView = (ListView) findViewById(R.id.question_list);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(10);

		mQuestionAdapter = new MyQuestionListAdapter(getContext(),getActivity(), this);
		mQuestionAdapter.setListView(mListView);
		mListView.setAdapter(mQuestionAdapter);
	}

	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);

		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);

		View view = mLoopLayout.findViewById(R.id.loop_view);
		ImageView imageView = (ImageView) view;
		Drawable drawable = imageView.getDrawable();
		// The cast requires the loop_view image's drawable to be an AnimationDrawable; any other
		// drawable throws ClassCastException while the page is being built.
		mLoopAnimationDrawable = (AnimationDrawable) drawable;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isFirstLoad) {
			isFirstLoad = false;
			refreshContent();
		}

		// UpdateManager is a shared singleton, and the flag is cleared only after both adapters
		// are rebound, so whichever code sets it makes this page re-bind on its next resume.
		if (UpdateManager.getInstance().ismDataIsChange()) {
			updateLectureData(mLectureDataList);
			updateQuestionData(mQuestionDataList);
			UpdateManager.getInstance().setmDataIsChange(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void refreshContent() {
		readyDoTask(R.string.online_loading, true);

		refreshLectureContent(false);
		refreshQuestionContent(false);
	}

	private void readyDoTask(int hint, boolean doingTask) {
		mLoopLayout.setVisibility(View.VISIBLE);
		// A hint of 0 is not a valid string resource, so the overlay keeps whatever text it
		// already shows.
		if (hint != 0) {
			mLoopHint.setText(hint);
		}

		mLoopAnimationDrawable.start();
	}

	private void refreshLectureContent(boolean ignoreProgress) {
	}

	private void updateLectureData(ArrayList<LectureItem> data) {
		mLectureAdapter.setList(data);
	}

	private void refreshQuestionContent(boolean ignoreProgress) {
	}

	private void updateQuestionData(ArrayList<QuestionItem> data) {
		mQuestionAdapter.setList(data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lectureMore) {
			// The callback stays null until setmItemClink is called; when set, it receives the
			// localized section label rather than an id.
			if (mItemClink != null) {
				mItemClink.onCustomItemClick(getContext().getResources()
						.getString(R.string.lecture));
			}
		} else if (id == R.id.lectureRefresh) {

			refreshLectureContent(false);
		} else if (id == R.id.questionMore) {
			if (mItemClink != null) {
				mItemClink.onCustomItemClick(getContext().getResources()
						.getString(R.string.ask_doctor));
			}
		} else if (id == R.id.questionRefresh) {
			refreshQuestionContent(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int itemPosition, long id) {
		// The row id, not itemPosition, is used as the index, so the question adapter's ids must
		// equal indices into mQuestionDataList. The id is recorded for grid taps as well, but only
		// list taps navigate.
		int position = (int) id;
		UpdateManager.getInstance().setKeepWatchPageListData(this, position);
		if (parent == mListView) {
			// The row's tag must be the adapter's ViewHolder; its icon is changed before leaving
			// the page.
			MyQuestionListAdapter.ViewHolder holder = (MyQuestionListAdapter.ViewHolder) v.getTag();
			holder.setBlackIcon(mContext);
			// The chosen item reaches the detail screen through a static setter rather than Intent
			// extras, so it has to be set before startActivity.
			DetailQuestionActivity.setQuestionItem(mQuestionDataList
					.get(position));
			getActivity().startActivity(new Intent(mActivity, DetailQuestionActivity.class));
		}
	}

	public ArrayList<LectureItem> getLectureDataList() {
		return mLectureDataList;
	}

	public ArrayList<QuestionItem> getQuestionDataList() {
		return mQuestionDataList;
	}
}
