/*
 * Lists a tag's members with checkboxes and returns the chosen user IDs to the caller. Member IDs
 * come from TagManager for the "tagName" extra. Any IDs passed in as "members" are shown checked
 * and locked. Confirm returns only members that are checked and still enabled, so the passed-in
 * IDs are never sent back.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TagMemberPickAdapter;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.ResultListener;
import com.welnenix.yangsheng.manager.TagManager;
import com.welnenix.yangsheng.model.TagMember;

import java.util.ArrayList;
import java.util.List;

public class TagMemberListActivity extends BaseActivity {

	private ListView mMemberList;
	private TagMemberPickAdapter mPickAdapter;
	private String mTagName;
	private List<TagMember> mMembers;
	/**
	 * Is null when the intent has no "members" extra; updateCheckState guards for that.
	 */
	private List<String> mCheckedUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTagName = getIntent().getStringExtra("tagName");
		mCheckedUsers = getIntent().getStringArrayListExtra("members");

		getTitleBar().addActionButton(
				getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapped before loading finishes, mMembers is null and an empty list is
						// returned with RESULT_OK.
						ArrayList<String> list = getCheckedUsers();
						Intent intent = new Intent();
						intent.putStringArrayListExtra("members", list);
						setResult(RESULT_OK, intent);
						finish();
					}
				});

		setContentView(R.layout.activity_tag_member_list);
		setCommonTitle(mTagName);

		mMemberList = (ListView) findViewById(R.id.tag_members);
		mPickAdapter = new TagMemberPickAdapter(this);
		mMemberList.setAdapter(mPickAdapter);

		loadMembers();
	}

	private ArrayList<String> getCheckedUsers() {
		ArrayList<String> list = new ArrayList<String>();
		if(mMembers != null) {
			for (TagMember member : mMembers) {
				// Example: passed ["a"], members a, b and c, and the user ticks b; a is checked
				// but disabled, so the result is ["b"].
				if (member.isChecked() && member.isCheckEnable()) {
					list.add(member.getUserId());
				}
			}
		}
		return list;
	}

	private void updateCheckState() {
		// Runs after mMembers is rebuilt and before the adapter receives it, so locked members
		// appear checked on the first draw.
		if(mMembers != null && mCheckedUsers != null && !mCheckedUsers.isEmpty()) {
			for(TagMember member : mMembers) {
				if(mCheckedUsers.contains(member.getUserId())) {
					member.setCheckEnable(false);
					member.setChecked(true);
				}
			}
		}
	}

	private void loadMembers() {
		TagManager.getInstance().getMembers(mTagName,
				new ResultListener<List<String>>() {
					@Override
					public void onSuccess(List<String> result) {
						// Each success builds a fresh list; a null result gives an empty one.
						mMembers = new ArrayList<TagMember>();
						if (result != null) {
							for (String userId : result) {
								TagMember member = new TagMember(userId);
								mMembers.add(member);
							}
						}

						updateCheckState();

						mPickAdapter.setItems(mMembers);
						mPickAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(LogicException exception) {
						// On error mMembers keeps its old value, null on first load, so confirm
						// may return nothing.
						Toast.makeText(TagMemberListActivity.this,
								exception.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}
}
