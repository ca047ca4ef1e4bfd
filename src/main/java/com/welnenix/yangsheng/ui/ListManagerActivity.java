/*
 * Shows the administrators of one chat group, named by the "groupId" extra, and lets the group
 * owner add or remove them. onCreate looks the group up through the EMClient group manager and
 * finishes if it is absent. Only for the owner does it add a footer row and an edit toggle, then
 * loadManagers fills the shared mManagers list asynchronously. Each change to that list is
 * followed by notifyDataSetChanged and setupLabel. Tapping the footer opens AddManagerActivity,
 * and a RESULT_OK return reloads the list; deletions arrive through the adapter's onDelete
 * callback.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.GroupManagerAdapter;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.GroupManager;
import com.welnenix.yangsheng.manager.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class ListManagerActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, GroupManagerAdapter.OnDeleteBtnClickListener {
	/**
	 * Request code matched in onActivityResult to reload the list after AddManagerActivity
	 * returns.
	 */
	private static final int REQUEST_CODE_ADD_MANAGER = 1;
	private String mGroupId;
	private ListView mManagerList;
	private TextView mLabel;
	/**
	 * Backing list handed to mAdatper; it is cleared and refilled in place rather than replaced,
	 * so the adapter keeps seeing the current data.
	 */
	private List<String> mManagers = new ArrayList<String>();
	private GroupManagerAdapter mAdatper;
	private EMGroup mGroup;
	private Button mEditBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroupId = getIntent().getStringExtra("groupId");
		mGroup = EMClient.getInstance().groupManager().getGroup(mGroupId);
		// A null group means the id is not known locally; the activity toasts and finishes before
		// setContentView, so no views or listeners are created.
		if(mGroup == null) {
			this.mToast(getString(R.string.group_not_exists, mGroupId));
			this.finish();
			return;
		}
		this.setContentView(R.layout.activity_list_manager);
		setCommonTitle(getString(R.string.set_admin));
		mLabel = (TextView) this.findViewById(R.id.label);
		this.setupLabel();
		mManagerList = (ListView) this.findViewById(R.id.manager_list);
		mManagerList.setOnItemClickListener(this);
		
		// Only the group owner gets the add-manager footer and the edit button; other users see a
		// read-only list.
		if(MyApp.sUserInfo.mUsername.equals(mGroup.getOwner())) {
			View footerView = LayoutInflater.from(this).inflate(R.layout.footer_add_manager, null);
			mManagerList.addFooterView(footerView);
			
			mEditBtn = this.getTitleBar().addActionButton(getString(R.string.edit), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mAdatper is assigned further down in onCreate; this works because a click
					// can only arrive after onCreate has returned.
					mAdatper.setEditMode(!mAdatper.isEditMode());
					if(mAdatper.isEditMode()) {
						mEditBtn.setText(R.string.done);
					} else {
						mEditBtn.setText(R.string.edit);
					}
				}
			});
			mEditBtn.setTextColor(this.getResources().getColor(R.color.light_blue));
		}
		
		mAdatper = new GroupManagerAdapter(this, mManagers, false);
		mAdatper.setGroupId(mGroupId);
		mAdatper.setListener(this);
		mManagerList.setAdapter(mAdatper);
		
		this.loadManagers();
	}

	private void setupLabel() {
		// Fills the label with the manager count and member count, e.g. 2 managers in a 10-member
		// group gives manager_number formatted with (2, 10).
		int members = mGroup  == null? 0 : mGroup.getMembers().size();
		int managers = mManagers == null? 0 : mManagers.size();
		mLabel.setText(this.getString(R.string.manager_number, managers, members));
	}
	
	private void loadManagers() {
		GroupManager manager = GroupManager.getInstance();
		manager.listManagers(mGroupId, new ResultListener<ArrayList<String>>(){
			@Override
			public void onSuccess(ArrayList<String> data) {
				// Copying into the existing list keeps the reference the adapter holds valid.
				mManagers.clear();
				for(String manager : data) {
					mManagers.add(manager);
				}
				mAdatper.notifyDataSetChanged();
				setupLabel();
			}
			@Override
			public void onError(LogicException e) {
				mToast(e.getMessage());
			}
			
		});
	}
	/**
	 * The footer follows the last adapter item, so with 3 managers the items are positions 0 to 2
	 * and the footer is position 3; non-owners have no footer, so no position equals the count.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer view sits right after the last adapter item
		if(mAdatper.getCount() == position) {
			Intent intent = new Intent(this, AddManagerActivity.class);
			intent.putExtra("groupId", mGroupId);
			this.startActivityForResult(intent, REQUEST_CODE_ADD_MANAGER);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return reloads; a cancelled add leaves the list as shown.
		if(requestCode == REQUEST_CODE_ADD_MANAGER && RESULT_OK == resultCode) {
			this.loadManagers();
		}
	}
	@Override
	public void onDelete(final int position) {
		final String username = mManagers.get(position);
		// The owner cannot be removed as administrator; this is checked locally before any server
		// call.
		if(mGroup.getOwner().equals(username)) {
			mToast(R.string.user_is_owner);
			return ;
		}
		GroupManager manager  = GroupManager.getInstance();
		manager.removeManager(mGroupId, username, new ResultListener(){
			@Override
			public void onSuccess(Object data) {
				// Removes by the position captured when the delete button was tapped, once the
				// server confirms.
				mManagers.remove(position);
				mAdatper.notifyDataSetChanged();
				mToast(getString(R.string.delete_success));
				setupLabel();
			}
			@Override
			public void onError(LogicException e) {
				mToast(e.getMessage());
			}
			
		});
		
	}
}
