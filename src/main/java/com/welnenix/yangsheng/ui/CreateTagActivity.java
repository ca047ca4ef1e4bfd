/*
 * Creates a tag, or edits or deletes an existing one, together with its member list. The mode
 * comes from the "optMode" extra and defaults to create; edit mode fills in "tagName" and asks
 * TagManager for the current members. mMembers always ends with the two entries "+" and "-", which
 * the grid shows as add and toggle-delete cells. Every path that sends members removes them with
 * subList(0, size-2), and insertions go before them. Each save or delete shows a progress dialog
 * that both callbacks dismiss, and on success the screen sets RESULT_OK and finishes.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TagMemberGridAdapter;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.ResultListener;
import com.welnenix.yangsheng.manager.ResultListener2;
import com.welnenix.yangsheng.manager.TagManager;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建，编辑标签
 */
public class CreateTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String mTagName;
    private EditText mEditor;
    private GridView mMemberGrid;

    private Dialog mProgressDialog;
    /**
     * Member ids followed by the "+" and "-" entries, which must stay the last two elements.
     */
    private ArrayList<String> mMembers;
    private TagMemberGridAdapter mMemberAdapter;

    /**
     * Starts at OPT_MODE_NONE, so the save button does nothing until onCreate reads the mode.
     */
    private int mOptMode = Constant.OPT_MODE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tag);
        getTitleBar().addActionButton(getString(R.string.save), R.drawable.action_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 5: create mode, 6: edit mode
                if (mOptMode == Constant.OPT_MODE_CREATE_TAG) {
                    createTag();
                } else if (mOptMode == Constant.OPT_MODE_EDIT_TAG) {
                    editTag();
                }
            }
        });

        CustomEditText mCustomEditText = findViewById(R.id.editor);
        mCustomEditText.hideSearchIcon();
        mEditor = mCustomEditText.getEditor();
        mOptMode = getIntent().getIntExtra("optMode", Constant.OPT_MODE_CREATE_TAG);
        if (mOptMode == Constant.OPT_MODE_EDIT_TAG) {
            setCommonTitle(R.string.title_tag_edit);
            mTagName = getIntent().getStringExtra("tagName");
            mEditor.setText(mTagName);
        } else {
            setCommonTitle(R.string.title_tag_create);
            // The delete button is shown only in edit mode, since create mode has no existing tag
            // to delete.
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        mEditor.setHint(R.string.hint_tag_name);

        // A missing extra becomes an empty list; the two entries are then added after any members
        // that were passed in.
        mMembers = getIntent().getStringArrayListExtra("members");
        if (mMembers == null) {
            mMembers = new ArrayList<>();
        }
        mMembers.add("+");
        mMembers.add("-");
        mMemberGrid = findViewById(R.id.tag_members);
        mMemberGrid.setOnItemClickListener(this);
        mMemberAdapter = new TagMemberGridAdapter(this);
        mMemberAdapter.setButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's tag holds the cell position. Removing index 1 from [a, b, +, -]
                // leaves [a, +, -].
                int position = (Integer) v.getTag();
                mMembers.remove(position);
                mMemberAdapter.notifyDataSetChanged();
            }
        });
        mMemberAdapter.setItems(mMembers);
        mMemberGrid.setAdapter(mMemberAdapter);
        if (mOptMode == Constant.OPT_MODE_EDIT_TAG) {
            mTagName = getIntent().getStringExtra("tagName");
            // The members passed in the intent are shown until TagManager replies.
            loadMembers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still open when the activity is destroyed.
        UiUtils.dismissDialog(mProgressDialog);
    }

    private void createTag() {
        String name = mEditor.getText().toString();
        if (TextUtils.isEmpty(name)) {
            this.mToast(R.string.hint_input_tag);
            return;
        }
        List<String> members = null;
        // More than two entries means at least one real member; subList drops the last two, so [a,
        // b, +, -] becomes [a, b]. Creating a tag with no members is refused.
        if (mMembers != null && mMembers.size() > 2) {
            members = mMembers.subList(0, mMembers.size() - 2);
        } else {
            mToast("请添加标签成员");
            return;
        }

        mProgressDialog = UiUtils.showProgressDialog(this, R.string.tag_saving);
        TagManager.getInstance().createTag(name, members, new ResultListener2() {

            @Override
            public void onSuccess() {
                UiUtils.dismissDialog(mProgressDialog);
                CreateTagActivity.this.mToast(getString(R.string.create_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(LogicException e) {
                UiUtils.dismissDialog(mProgressDialog);
            }
        });
    }

    private void editTag() {
        String name = mEditor.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mToast(R.string.hint_input_tag);
            return;
        }
        // Spaces inside the name are rejected; surrounding ones were already trimmed.
        if (name.contains(" ")){
            mToast("标签不允许出现空格");
            return;
        }

        // When the name is unchanged, it is sent as an empty string.
        if (mTagName.equals(name)) {
            name = "";
        }
        List<String> members = null;
        // Unlike createTag, editing continues without real members and passes null.
        if (mMembers != null && mMembers.size() > 2) {
            members = mMembers.subList(0, mMembers.size() - 2);
        }

        mProgressDialog = UiUtils.showProgressDialog(this, R.string.tag_saving);
        TagManager.getInstance().editTag(mTagName, name, members, new ResultListener2() {

            @Override
            public void onSuccess() {
                UiUtils.dismissDialog(mProgressDialog);
                CreateTagActivity.this.mToast(getString(R.string.edit_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(LogicException e) {
                UiUtils.dismissDialog(mProgressDialog);
            }
        });
    }

    private void loadMembers() {
        TagManager.getInstance().getMembers(mTagName, new ResultListener<List<String>>() {
            @Override
            public void onSuccess(List<String> contactIds) {
                // A null or empty reply keeps the current list; otherwise the list is rebuilt and
                // the two entries are added again at the end.
                if (contactIds != null && !contactIds.isEmpty()) {
                    mMembers.clear();
                    for (String id : contactIds ) {
                        mMembers.add(id);
                    }
                    mMembers.add("+");
                    mMembers.add("-");
                    mMemberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(LogicException error) {

            }
        });
    }

    /**
     * Shows a confirmation dialog, and deletes only when the user confirms.
     */
    public void deleteTag(View view) {
        showDialog(getString(R.string.hint_delete_tag), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDeleteTag();
            }
        });
    }

    private void doDeleteTag() {
        List<String> mems = new ArrayList<>();
        // The single entry "all" is sent as the member list together with the tag name.
        mems.add("all");
        final Dialog dialog = UiUtils.showProgressDialog(this, R.string.hint_deleting_tag);
        TagManager.getInstance().deleteTagOrMember(mTagName, mems,
                new ResultListener2() {

                    @Override
                    public void onSuccess() {
                        UiUtils.dismissDialog(dialog);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(LogicException e) {
                        UiUtils.dismissDialog(dialog);
                    }});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the "+" and "-" cells react; tapping a member does nothing.
        String value = mMembers.get(position);
        if ("+".equals(value)) {
            pickContacts();
        } else if ("-".equals(value)) {
            mMemberAdapter.setEditMode(!mMemberAdapter.isEditMode());
            mMemberAdapter.notifyDataSetChanged();
        }
    }

    private void pickContacts() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // filter drops ids already in mMembers, so members picked again are not added
                // twice.
                ArrayList<String> members = filter(data.getStringArrayListExtra("members"));
                if (members == null || members.isEmpty()) {
                    return;
                }

                // Inserts at size-2 so the two entries stay last. For [a, +, -] with picked [a,
                // c], filter leaves [c], which goes in at index 1 to give [a, c, +, -].
                mMembers.addAll(mMembers.size() - 2, members);
                mMemberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the ids not yet in mMembers, or an empty list for null or empty input; duplicates
     * inside the input itself are kept.
     */
    private ArrayList<String> filter(ArrayList<String> contactIds) {
        ArrayList<String> result = new ArrayList<>();
        if (contactIds != null && !contactIds.isEmpty()) {
            for (String id : contactIds) {
                if (!mMembers.contains(id)) {
                    result.add(id);
                }
            }
        }
        return result;
    }
}
