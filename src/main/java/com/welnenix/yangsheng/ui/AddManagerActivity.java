/*
 * Lists the members of a chat group and makes the tapped member a group admin. onCreate reads the
 * "groupId" extra and finishes at once when the Hyphenate client has no such group. Otherwise it
 * shows the members through a GroupManagerAdapter, with a search field attached. A tap first
 * checks GroupUserManager, so an existing admin only gets a toast. Otherwise
 * GroupManager.addManager is called: on success the screen closes with RESULT_OK, while an error
 * shows its message and keeps the screen open. The text watcher methods leave the list unchanged.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.GroupManagerAdapter;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.GroupManager;
import com.welnenix.yangsheng.manager.GroupUserManager;
import com.welnenix.yangsheng.manager.ResultListener2;
import com.welnenix.yangsheng.widget.CustomEditText;

import java.util.List;

/**
 * 添加管理员
 */
public class AddManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        TextWatcher {

    private static final int OPT_MODE_ALL = 0;
    private static final int OPT_MODE_SEARCH = 1;


    private ListView mMemberList;
    private GroupManagerAdapter mAdapter;
    private EditText mEditor;

    private int mOptMode = OPT_MODE_ALL;

    private String mGroupId;

    private List<String> mAllMembers, mSearchMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGroupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
        // Finishing before setContentView means no layout is ever shown for an unknown group.
        if (group == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_add_manager);
        setCommonTitle(getString(R.string.add_admin));

        mMemberList = (ListView) findViewById(R.id.member_list);
        CustomEditText customEditText = (CustomEditText) findViewById(R.id.et_search);
        mEditor = customEditText.getEditor();
        mEditor.addTextChangedListener(this);

        mMemberList.setOnItemClickListener(this);

        // The same list backs the adapter and onItemClick, so a row position indexes the member id
        // directly.
        mAllMembers = group.getMembers();
        mAdapter = new GroupManagerAdapter(this, mAllMembers, false);
        mAdapter.setGroupId(mGroupId);
        mMemberList.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String tmpUid = mAllMembers.get(position);
        // An existing admin is reported and no request is sent.
        if (GroupUserManager.getInstance().isManager(mGroupId, tmpUid)) {
            mToast(R.string.already_is_manager);
            return;
        }

        GroupManager.getInstance().addManager(mGroupId, tmpUid, new ResultListener2() {
            @Override
            public void onSuccess() {
                mToast(getString(R.string.add_success));
                // RESULT_OK tells the caller an admin was added; the result carries no intent
                // data.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(LogicException e) {
                // On error the screen stays open, so another member can be tried.
                mToast(e.getMessage());
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
