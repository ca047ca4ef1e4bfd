/*
 * Shows the user's tags in a pull-to-refresh list, swapping in a placeholder view when there are
 * none, and starts the screens that create and edit tags. Creating a tag takes two steps:
 * CreateGroupActivity returns the picked member IDs (request 1), and CreateTagActivity then
 * receives them (request 2). Tapping a tag opens CreateTagActivity in edit mode under request 2 as
 * well. Any OK result for request 2 reloads the tags from TagManager.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TagListAdapter;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.ResultListener;
import com.welnenix.yangsheng.manager.TagManager;
import com.welnenix.yangsheng.model.GroupTag;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Used for the CreateGroupActivity step, whose result must carry a "members" string list.
	 */
	private final static int REQ_CODE_PICK_CONTACTS = 1;
	/**
	 * Shared by the new-tag and edit-tag launches, so one reload path serves both.
	 */
	private final static int REQ_CODE_CREATE_TAG = 2;

	private SwipeRefreshLayout mRefreshLayout;
	private View mEmptyView;
	private ListView mTagList;
	private TagListAdapter mTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tag_list);
		setCommonTitle(R.string.title_tag_list);
		// Both this title-bar button and the public createTag(View) start the same two-step
		// creation flow.
		getTitleBar().addActionButton(
				getString(R.string.create_new),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TagListActivity.this.createTag();
					}
				});

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setColorSchemeResources(R.color.holo_blue_light);
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						TagListActivity.this.loadTags();
					}

				});

		mEmptyView = findViewById(R.id.no_tag_view);
		mTagList = (ListView) findViewById(R.id.tag_list);
		mTagList.setOnItemClickListener(this);

		mTagAdapter = new TagListAdapter(this);
		mTagList.setAdapter(mTagAdapter);

		// The first load does not turn the refresh spinner on; both callbacks only turn it off.
		loadTags();
	}

	private void showEmptyView(boolean show) {
		if (show) {
			mEmptyView.setVisibility(View.VISIBLE);
			mTagList.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mTagList.setVisibility(View.VISIBLE);
		}
	}

	private void createTag() {
		Intent intent = new Intent(this, CreateGroupActivity.class);
		intent.putExtra("optMode", Constant.OPT_MODE_CREATE_TAG);
		startActivityForResult(intent, REQ_CODE_PICK_CONTACTS);
	}

	public void createTag(View view) {
		createTag();
	}

	private void loadTags() {
		TagManager.getInstance().getTags(
				new ResultListener<List<GroupTag>>() {
					@Override
					public void onSuccess(List<GroupTag> result) {
						mRefreshLayout.setRefreshing(false);
						// A null or empty result shows the placeholder but leaves the adapter's
						// old items in place, just hidden.
						if (result == null || result.isEmpty()) {
							showEmptyView(true);
						} else {
							showEmptyView(false);
							mTagAdapter.setItems(result);
							mTagAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(LogicException exception) {
						// On error only the spinner stops, so whichever view was showing stays as
						// it was.
						mRefreshLayout.setRefreshing(false);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupTag tag = mTagAdapter.getItem(position);
		Intent intent = new Intent(this, CreateTagActivity.class);
		intent.putExtra("optMode", Constant.OPT_MODE_EDIT_TAG);
		// Only the tag name is passed, so the edit screen has to find the tag by name.
		intent.putExtra("tagName", tag.getName());
		startActivityForResult(intent, REQ_CODE_CREATE_TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQ_CODE_PICK_CONTACTS) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> users = data.getStringArrayListExtra("members");
				// An empty pick ends the flow here, and no tag screen is opened.
				if(users != null && !users.isEmpty()) {
					Intent intent = new Intent(this, CreateTagActivity.class);
					intent.putStringArrayListExtra("members", users);
					startActivityForResult(intent, REQ_CODE_CREATE_TAG);
				}
			}
		} else if (requestCode == REQ_CODE_CREATE_TAG) {
			// A cancelled create or edit leaves the list untouched.
			if (resultCode == RESULT_OK) {
				loadTags();
			}
		}
	}
}
