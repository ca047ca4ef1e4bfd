/*
 * Lets the user pick contacts and then creates a group chat from them, invites them into an
 * existing group, or hands their IDs back to the caller. In select-member mode it instead reports
 * whether all group members or a ticked subset were chosen. onCreate reads the mode and the
 * already-present member IDs from the intent, then builds the contact list, search box,
 * picked-user strip and tag grid. Ticks from the contact list, search results and tag picks all go
 * through doCheckUser, which keeps mPickedUsers, the contacts' check flags, the confirm label and
 * the strip width in step. Search queries the local database on a worker thread and drops results
 * that no longer match the typed text.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ContactAdapter;
import com.welnenix.yangsheng.adapter.GroupContactsAdapter;
import com.welnenix.yangsheng.adapter.PickedUserAdapter;
import com.welnenix.yangsheng.bean.Tag;
import com.welnenix.yangsheng.db.UserDetailDao;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.ContactsManager;
import com.welnenix.yangsheng.manager.GroupManager;
import com.welnenix.yangsheng.manager.ResultListener;
import com.welnenix.yangsheng.manager.ResultListener2;
import com.welnenix.yangsheng.manager.TagManager;
import com.welnenix.yangsheng.model.GroupModel;
import com.welnenix.yangsheng.model.GroupTag;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.SizeUtils;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.widget.ListSpacingDecoration;
import com.welnenix.yangsheng.widget.TagListView;
import com.welnenix.yangsheng.widget.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own checkbox, text, list-click and radio-group listener, so the adapters and search
 * box call straight back into the methods below.
 */
@Deprecated
public class CreateGroupActivity extends BaseActivity implements ContactAdapter.OnItemCheckedChangeListener,
        AdapterView.OnItemClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener
{
    private static final String TAG = "CreateGroupActivity";

    /**
     * Request code for TagMemberListActivity; its "members" result is merged into the current
     * picks.
     */
    private static final int REQ_CODE_PICK_TAG_MEMBER = 1;

    /**
     * Request code whose result carries a "groupId"; that group's members, limited to known
     * contacts, become this screen's result.
     */
    private static final int REQ_CODE_PICK_GROUP = 2;

    /**
     * Values of pick_mode, also sent back as the "pick_mode" extra in select-member mode.
     */
    public static final int SELECT_ALL = 100;
    public static final int SELECT_PART = 110;

    private ListView mContactListView;
    private ContactAdapter mContactAdapter;
    private List<User> mContacts;

    private EditText mSearchEt;
    private ExpandableListView mSearchListView;
    private GroupContactsAdapter mSearchAdapter;
    private TextView mEmptySearchResult;
    private ImageButton mClearButton;

    private List<GroupTag> mTags;
    private View mTagGridContainer;
    private TagListView mTagView;

    private RecyclerView mPickedListView;
    private PickedUserAdapter mPickedAdapter;
    private List<User> mPickedUsers;

    private Button mConfirmButton;
    private EMGroup mGroup;

    /**
     * Replaced in onCreate by the "optMode" extra, which falls back to OPT_MODE_NONE when absent.
     */
    private int mOptMode = Constant.OPT_MODE_CREATE_GROUP;
    /**
     * IDs already in the target: group members in invite and select-member modes, otherwise the
     * "members" extra; stays null if the group is not found or the extra is missing.
     */
    private List<String> mCheckedContacts = null;
    /**
     * IDs ticked in select-member mode, returned as "pick_list"; the add and remove checks below
     * keep each ID at most once.
     */
    private ArrayList<String> checkList = new ArrayList<>();
    /**
     * Only used in select-member mode; the row position is read as an index into mCheckedContacts,
     * so the adapter rows must follow that list's order.
     */
    private ContactAdapter.OnItemCheckedChangeListener checkBoxListener = new ContactAdapter.OnItemCheckedChangeListener()
    {
        @Override
        public void onItemCheckedChange(int position, boolean isChecked)
        {
            String contact = mCheckedContacts.get(position);
            if (isChecked)
            {
                if (!checkList.contains(contact))
                {
                    checkList.add(contact);
                }
            }
            else
            {
                if (checkList.contains(contact))
                {
                    checkList.remove(contact);
                }
            }
        }
    };
    // 100 所有  110 指定
    public int pick_mode = SELECT_ALL;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_build_group);
        setCommonTitle(R.string.title_choose_contacts);

        Intent intent = getIntent();
        // A missing or unknown mode falls through to returnWithResult when confirm is tapped.
        mOptMode = intent.getIntExtra("optMode", Constant.OPT_MODE_NONE);
        if (mOptMode == Constant.OPT_MODE_INVITE_MEMBER)
        {
            String groupId = getIntent().getStringExtra("groupId");
            mGroup = EMClient.getInstance().groupManager().getGroup(groupId);
            if (mGroup != null)
            {
                mCheckedContacts = mGroup.getMembers();
            }
        } else if (mOptMode == Constant.OPT_MODE_SELECT_MEMBER) {
            setCommonTitle(R.string.receive_object);
            String groupId = getIntent().getStringExtra("groupId");
            mGroup = EMClient.getInstance().groupManager().getGroup(groupId);
            if (mGroup != null) {
                mCheckedContacts = mGroup.getMembers(); // 已入群的人
            }
        } else {
            mCheckedContacts = intent.getStringArrayListExtra("members");
        }

        // Confirm dispatches on mOptMode; select-member mode returns even with nothing picked,
        // while every other mode ignores the tap until at least one user is picked.
        mConfirmButton = getTitleBar().addActionButton(getString(R.string.ensure), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOptMode == Constant.OPT_MODE_SELECT_MEMBER) {
                    returnData();
                } else {
                    if (mPickedUsers == null || mPickedUsers.isEmpty())
                    {
                        return;
                    }
                    if (mOptMode == Constant.OPT_MODE_CREATE_GROUP)
                    {
                        createGroup();
                    }
                    else if (mOptMode == Constant.OPT_MODE_INVITE_MEMBER)
                    {
                        inviteMember();
                    } else if (mOptMode == Constant.OPT_MODE_SELECT_MEMBER)
                    {
                        returnData();
                    }
                    else
                    {
                        returnWithResult();
                    }
                }
            }
        });
        mConfirmButton.setTextColor(getResources().getColor(R.color.light_blue));

        // mConfirmButton and the picked list must exist before any tick reaches doCheckUser, since
        // it updates both.
        initContactsUi();
        initSearchComponents();

        initPickedComponents();

        initTagUi();
        // mTags stays null until the tag request succeeds, and showTags shows nothing until then.
        loadTags();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Resets the flags this screen set on each contact (disabled checkbox and checked) so they
        // do not carry over on those User objects.
        if (mContacts != null)
        {
            for (User user : mContacts)
            {
                user.setCheckEnable(true);
                user.setIsChecked(false);
            }
        }
    }

    private void initContactsUi()
    {
        mContactListView = (ListView) findViewById(R.id.contact_list);
        mContactListView.setOnItemClickListener(this);

        // Select-member mode loads no contacts here; rows come from setUidList when a radio button
        // is chosen, and ticks go to checkBoxListener instead of doCheckUser.
        if (mOptMode == Constant.OPT_MODE_SELECT_MEMBER) {
            // Select-member mode passes an extra argument of 20 to this adapter; the other modes
            // use the two-argument form.
            mContactAdapter = new ContactAdapter(this, true, 20);
            mContactAdapter.setListener(checkBoxListener);
            View headGroupNumber = getLayoutInflater().inflate(R.layout.layout_head_groupnumber_list, null);
            mContactListView.addHeaderView(headGroupNumber);
            RadioGroup radioGroup = (RadioGroup) headGroupNumber.findViewById(R.id.rg_group_number_list);
            radioGroup.setOnCheckedChangeListener(this);
        } else {
            mContactAdapter = new ContactAdapter(this, true);
            if (mOptMode == Constant.OPT_MODE_CREATE_GROUP) {
                TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.contacts_list_header, null);
                headerView.setText(R.string.choose_group);
                mContactListView.addHeaderView(headerView);
            }
            mContactAdapter.setListener(this);
            // Works on a copy from the contacts manager, which removeSelf and the check-state
            // updates then modify.
            mContacts = ContactsManager.getInstance().copyContactList();
            removeSelf(mContacts);
            // Passing true disables the checkbox of everyone already in the target, so they show
            // as checked but cannot be unticked.
            updateContactsCheckState(mCheckedContacts, true);
            mContactAdapter.setList(mContacts);
        }
        mContactListView.setAdapter(mContactAdapter);
    }

    /**
     * Removes the first entry whose fid equals the signed-in username; breaking right after the
     * removal avoids any index shift. A null list is a no-op. Also runs on search results in the
     * worker thread.
     */
    private void removeSelf(List<User> userList)
    {
        if (userList == null)
        {
            return;
        }
        User temp;
        for (int i=0; i < userList.size(); i++)
        {
            temp = userList.get(i);
            if (MyApp.sUserInfo.mUsername.equals(temp.getFid()))
            {
                userList.remove(i);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // 当前群组成员
        if (checkedId == R.id.rb_current_group_number_list) {
            // SELECT_ALL gives the adapter no ID list; SELECT_PART gives it mCheckedContacts,
            // which is the list checkBoxListener indexes into.
            pick_mode = SELECT_ALL;
            mContactAdapter.setUidList(null, mGroup.getGroupId());
        } else if (checkedId == R.id.rb_designated_group_number_list) { // 指定会员
            pick_mode = SELECT_PART;
            mContactAdapter.setUidList(mCheckedContacts, mGroup.getGroupId());
        }
    }

    /**
     * In SELECT_PART mode at least one ticked ID is required: with an empty checkList it shows a
     * toast and the screen stays open.
     */
    private void returnData() { // 返回选取的数据
        Intent intent = new Intent();
        if (pick_mode == SELECT_ALL) {
            intent.putExtra("pick_mode", SELECT_ALL);
        } else {
            intent.putExtra("pick_mode", SELECT_PART);
            intent.putStringArrayListExtra("pick_list", checkList);
            if (checkList.size() == 0) {
                mToast(getString(R.string.should_keep_one_user));
                return;
            }
        }
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void initTagUi()
    {
        mTagGridContainer = findViewById(R.id.tag_container);
        mTagGridContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clearing focus lets the focus listener fire again the next time the search box
                // is focused, which reopens the grid.
                mTagGridContainer.setVisibility(View.GONE);
                mSearchEt.clearFocus();
            }
        });

        mTagView = (TagListView) findViewById(R.id.tag_grid);
        mTagView.setOnTagClickListener(new TagListView.OnTagClickListener()
        {
            @Override
            public void onTagClick(TagView tagView, Tag tag)
            {
                String tagName = tag.getTitle();
                Intent intent = new Intent(CreateGroupActivity.this, TagMemberListActivity.class);
                intent.putExtra("tagName", tagName);
                // Sends every ID already in the target plus every picked fid; an ID in both lists
                // appears twice.
                ArrayList<String> members = new ArrayList<>();
                if (mCheckedContacts != null && !mCheckedContacts.isEmpty())
                {
                    members.addAll(mCheckedContacts);
                }
                if (mPickedUsers != null && !mPickedUsers.isEmpty()) {
                    for (User user : mPickedUsers) {
                        members.add(user.getFid());
                    }
                }
                intent.putStringArrayListExtra("members", members);
                startActivityForResult(intent, REQ_CODE_PICK_TAG_MEMBER);
            }
        });
    }

    private void initPickedComponents()
    {
        mPickedListView = (RecyclerView) findViewById(R.id.picked_user_list);

        // Horizontal strip whose width starts from the layout and is changed by growUp and
        // growDown as users are added or removed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPickedListView.setLayoutManager(layoutManager);
        mPickedListView.addItemDecoration(new ListSpacingDecoration(this));

        mPickedUsers = new ArrayList<>();
        // The adapter shares mPickedUsers, so doCheckUser edits that list and then calls
        // notifyDataSetChanged.
        mPickedAdapter = new PickedUserAdapter(this, mPickedUsers);
        mPickedListView.setAdapter(mPickedAdapter);
    }

    private void initSearchComponents()
    {
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.layout_search_build_group);
        mSearchListView = (ExpandableListView) findViewById(R.id.search_list);
        mClearButton = (ImageButton) findViewById(R.id.btn_clear);
        mEmptySearchResult = (TextView) findViewById(R.id.empty_search_result);
        mSearchEt = (EditText) findViewById(R.id.et_search);

        mSearchListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so result groups cannot collapse; they are all
        // opened with expandAll after each search.
        mSearchListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id)
            {
                return true;
            }
        });
        mSearchAdapter = new GroupContactsAdapter(this);
        mSearchAdapter.setListener(new GroupContactsAdapter.OnItemCheckedChangeListener()
        {
            @Override
            public void onItemCheckedChange(int groupPosition, int childPosition, boolean isChecked)
            {
                doCheckUser(mSearchAdapter.getChild(groupPosition, childPosition), isChecked);
            }
        });
        mSearchListView.setAdapter(mSearchAdapter);

        mSearchEt.addTextChangedListener(this);
        // Focusing an empty search box shows the tag grid.
        mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                String key = mSearchEt.getText().toString();
                if (hasFocus && (key == null || key.length() == 0))
                {
                    showTags();
                }
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting empty text also triggers afterTextChanged, which hides the same views
                // and shows the tags.
                mSearchEt.setText("");
                mSearchListView.setVisibility(View.GONE);
                mEmptySearchResult.setVisibility(View.GONE);
            }
        });
        // Select-member mode hides search entirely, so the tag grid cannot be reached through
        // focus.
        if (mOptMode == Constant.OPT_MODE_SELECT_MEMBER) {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks each contact whose fid is in the list as checked; checkEnable true means the checkbox
     * is disabled. onCreate passes true to lock existing members, while tag results pass false so
     * tag picks stay toggleable. Null or empty input, or no contacts loaded, is a no-op.
     */
    private void updateContactsCheckState(List<String> checkedContact, boolean checkEnable)
    {
        if (mContacts != null && checkedContact != null && !checkedContact.isEmpty())
        {
            for (User user : mContacts)
            {
                if (checkedContact.contains(user.getFid()))
                {
                    if (checkEnable)
                    {
                        user.setCheckEnable(false);
                    }
                    user.setIsChecked(true);
                }
            }
        }
    }

    /**
     * Returns the fids of the picked users, in pick order, under "members".
     */
    private void returnWithResult()
    {
        Intent data = new Intent();
        ArrayList<String> members = new ArrayList<>();
        if (mPickedUsers != null)
        {
            for (User user : mPickedUsers)
            {
                members.add(user.getFid());
            }
        }
        data.putStringArrayListExtra("members", members);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQ_CODE_PICK_TAG_MEMBER)
            {
                List<String> checkedContacts = data.getStringArrayListExtra("members");
                // A missing or empty list leaves picks and the tag grid unchanged.
                if (checkedContacts == null || checkedContacts.isEmpty())
                {
                    return;
                }
                mTagGridContainer.setVisibility(View.GONE);

                for (String checkedUid : checkedContacts)
                {
                    // IDs not found among contacts get a minimal User holding only the fid and a
                    // fixed avatar string, so they can still appear in the strip.
                    User user = ContactsManager.getInstance().findContacts(checkedUid);
                    if (user == null)
                    {
                        user = new User();
                        user.setFid(checkedUid);
                        user.setAvatar("drawable://2131231878");
                    }
                    // doCheckUser ignores users already picked, so repeated tag picks do not
                    // duplicate entries.
                    doCheckUser(user, true);
                }
                // 将这些联系人标记为已选中
                updateContactsCheckState(checkedContacts, false);

                // The contact adapter needs this refresh because updateContactsCheckState changed
                // flags on its rows directly.
                mPickedAdapter.notifyDataSetChanged();
                mContactAdapter.notifyDataSetChanged();
            }
            else if (requestCode == REQ_CODE_PICK_GROUP)
            {
                String groupId = data.getStringExtra("groupId");
                EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                if (group != null)
                {
                    // Group members who are not in the contact list are dropped before finishing.
                    ArrayList<String> groupMembers = filterByContacts(group.getMembers());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("members", groupMembers);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Reuses one probe User and matches by fid. Example: group members [a, b, c] with contacts
     * holding a and c gives [a, c]. Null or empty input gives an empty list.
     */
    private ArrayList<String> filterByContacts(List<String> groupMembers)
    {
        ArrayList<String> contacts = new ArrayList<>();
        if (groupMembers != null && !groupMembers.isEmpty())
        {
            User mockUser = new User();
            for (String member : groupMembers)
            {
                mockUser.setFid(member);
                if (findUser(mContacts, mockUser) != -1)
                {
                    contacts.add(member);
                }
            }
        }
        return contacts;
    }

    private void inviteMember()
    {
        if (mGroup == null)
        {
            return;
        }
        if (mPickedUsers == null || mPickedUsers.isEmpty())
        {
            return;
        }

        // Copies the picked fids into an array in pick order for the invite call.
        final int size = mPickedUsers.size();
        String[] members = new String[size];
        for (int i = 0; i < size; i++)
        {
            members[i] = mPickedUsers.get(i).getFid();
        }

        GroupManager.getInstance().inviteMembers(mGroup.getGroupId(), members, new ResultListener2()
        {
            @Override
            public void onSuccess()
            {
                // Success returns RESULT_OK with no data; on error the message is shown and the
                // screen stays open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(LogicException e)
            {
                mToast(getString(R.string.invite_failed) + e.getMessage());
            }
        });
    }

    private void createGroup()
    {
        EMGroupOptions options = new EMGroupOptions();
        // Every group created here allows up to 200 users and uses the public open-join style.
        options.maxUsers = 200;
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;

        StringBuilder sb = new StringBuilder();
        if (mPickedUsers != null && !mPickedUsers.isEmpty())
        {
            // 至少选择一个用户
            final int size = mPickedUsers.size();
            String[] members = new String[size];
            for (int i=0; i < size; i++)
            {
                User user = mPickedUsers.get(i);
                members[i] = user.getFid();
                // With picks A, B, C, D the builder holds "A、B、C、" and the substring below trims
                // the trailing separator to give "A、B、C"; a missing remark name falls back to the
                // nickname.
                if (i < 3)
                {
                    // 取前3个用户名字，作为默认群组名称
                    String displayName = TextUtils.isEmpty(user.getRemarkname()) ? user.getNickname() : user.getRemarkname();
                    sb.append(displayName).append("、");
                }
            }
            // 去除最后一个多余的
            String groupName = sb.substring(0, sb.length() - 1);
            // The progress dialog is dismissed in both callbacks before acting on the result.
            final Dialog dialog = UiUtils.showProgressDialog(this, R.string.creating_group);
            GroupManager.getInstance().createGroup(groupName, "It's a test group", members, options, new ResultListener<EMGroup>()
            {
                @Override
                public void onSuccess(EMGroup group)
                {
                    UiUtils.dismissDialog(dialog);
                    // 群创建成功，直接跳转到群聊界面
                    startGroupChat(group);
                }

                @Override
                public void onError(LogicException e)
                {
                    UiUtils.dismissDialog(dialog);
                    // 创建群失败
                    mToast(R.string.create_group_fail);
                }
            });
        }
    }

    private void startGroupChat(EMGroup group)
    {
        // Rebuilds the same first-three-names text used for the group name, now for the system
        // message shown in the chat.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (User user : mPickedUsers)
        {
            if (i >= 3)
            {
                break;
            }
            // 取前3个用户名字
            String displayName = TextUtils.isEmpty(user.getRemarkname()) ? user.getNickname() : user.getRemarkname();
            sb.append(displayName).append("、");
            i++;
        }
        // 去除最后一个多余的
        String sysMsg = sb.substring(0, sb.length() - 1);

        // Opens the chat with chatType 2 and the new group's ID, then finishes so Back does not
        // return to this picker.
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 2);
        bundle.putString("userId", group.getGroupId());
        bundle.putString("sysMsg", getString(R.string.you_invite) + sysMsg + getString(R.string.join));
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // NO-OP
    }

    /**
     * Linear scan comparing fids; returns the first matching index or -1. Entries in the list must
     * have a non-null fid, because equals is called on it.
     */
    private int findUser(List<User> users, User val)
    {
        int len = users.size();
        User user;
        for (int i=0; i < len; i++)
        {
            user = users.get(i);
            if (user.getFid().equals(val.getFid()))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemCheckedChange(int position, boolean checked)
    {
        // Row positions from the contact adapter map to its items, so the tick goes through the
        // same path as search and tag picks.
        doCheckUser((User) mContactAdapter.getItem(position), checked);
    }

    /**
     * Sets the flag on every contact with the same fid, so ticks made in search or by tag also
     * show in the main list.
     */
    private void updateCheckState(User source, boolean checked)
    {
        for (User user : mContacts)
        {
            if (user.getFid().equals(source.getFid()))
            {
                user.setIsChecked(checked);
            }
        }
    }

    /**
     * Adds the user only when checked and not yet picked, and removes them only when unchecked and
     * present, so repeated events do not duplicate or fail. The flags, label, search icon and
     * strip are refreshed either way.
     */
    private void doCheckUser(User user, boolean isChecked)
    {
        int index = findUser(mPickedUsers, user);
        if (isChecked && index == -1)
        {
            mPickedUsers.add(user);
            // 被选中了，并且当前列表中不存在
            growUp();
        }
        else if (!isChecked && index != -1)
        {
            mPickedUsers.remove(index);
            // 取消了已勾选项
            growDown();
        }
        updateCheckState(user, isChecked);
        int size = mPickedUsers.size();
        if (size > 0)
        {
            // With 3 picks the label reads the "sure" string followed by "3)".
            mConfirmButton.setText(getString(R.string.sure) + size + ")");
            // 有选择项，隐藏搜索图标
            mSearchEt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else
        {
            mConfirmButton.setText(R.string.ensure);
            // 无任何选择项，显示搜索图标
            mSearchEt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_search, 0, 0, 0);
        }
        mPickedAdapter.notifyDataSetChanged();
        // Keeps the newest pick visible when the strip is narrower than its content.
        if (!mPickedUsers.isEmpty())
        {
            // 滚动到最后位置
            mPickedListView.smoothScrollToPosition(mPickedUsers.size() - 1);
        }
    }

    /**
     * Shrinks the strip by 48dp only while it is wider than the items need. Example at 96px per
     * item: width 480 with 3 items left (288) becomes 384; the result never goes below 0.
     */
    private void growDown()
    {
        int size = SizeUtils.dp2px(this, 48);
        ViewGroup.LayoutParams params = mPickedListView.getLayoutParams();
        if (params.width > mPickedAdapter.getItemCount() * size)
        {
            params.width -= size;
            params.width = Math.max(params.width, 0);
            mPickedListView.setLayoutParams(params);
            mPickedListView.requestLayout();
        }
    }

    /**
     * Widens the strip by 48dp per added user until it reaches half the screen width, after which
     * it scrolls. Example: on a 1080px screen at 96px per step, a width of 480 grows to 576 and
     * stops there.
     */
    private void growUp()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = mPickedListView.getLayoutParams();
        if (params.width >= metrics.widthPixels / 2)
        {
            return;
        }

        params.width += SizeUtils.dp2px(this, 48);
        mPickedListView.setLayoutParams(params);
        mPickedListView.requestLayout();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Only header rows act here; ordinary rows are toggled through their checkboxes.
        int headerCount = mContactListView.getHeaderViewsCount();
        if (position < headerCount)
        {
            onHeaderClicked(position);
        }
    }

    private void onHeaderClicked(int position)
    {
        // Create mode routes header clicks to chooseToGroupChat and create-tag mode to pickGroup;
        // other modes do nothing.
        if (mOptMode == Constant.OPT_MODE_CREATE_GROUP)
        {
            chooseToGroupChat();
        }
        else if (mOptMode == Constant.OPT_MODE_CREATE_TAG)
        {
            pickGroup();
        }
    }

    private void chooseToGroupChat()
    {
    }

    private void pickGroup()
    {
    }

    /**
     * Restores the checked state of freshly queried search users from mPickedUsers by fid. It only
     * sets flags to true, never clears them, and skips users whose fid is null.
     */
    private void updatePickFlag(List<User> groupContacts)
    {
        if (groupContacts == null || mPickedUsers == null)
        {
            return;
        }

        boolean exists;
        for (User user : groupContacts)
        {
            // 复原上次的选中状态
            exists = false;
            for (User picked : mPickedUsers)
            {
                if (user.getFid() != null && user.getFid().equals(picked.getFid()))
                {
                    exists = true;
                    break;
                }
            }
            if (exists)
            {
                user.setIsChecked(exists);
            }
        }
    }

    /**
     * Shows people already in the target as checked and locked in search results, matching the
     * main list.
     */
    private void updateCheckState(List<User> groupContacts)
    {
        if (groupContacts == null || mCheckedContacts == null || mCheckedContacts.isEmpty())
        {
            return;
        }

        for (User user : groupContacts)
        {
            if (mCheckedContacts.contains(user.getFid()))
            {
                user.setIsChecked(true);
                user.setCheckEnable(false);
            }
        }
    }

    private void loadTags()
    {
        TagManager.getInstance().getTags(new ResultListener<List<GroupTag>>()
        {
            @Override
            public void onSuccess(List<GroupTag> tags)
            {
                // Only stores the tags; the grid is filled lazily by showTags. Errors leave mTags
                // null.
                mTags = tags;
            }

            @Override
            public void onError(LogicException e)
            {
                // NO-OP
            }
        });
    }

    private void showTags()
    {
        // Shows the grid only while the search text is empty.
        if (mSearchEt.getText() == null || mSearchEt.getText().length() > 0)
        {
            return;
        }
        if (mTags != null && !mTags.isEmpty())
        {
            mTagGridContainer.setVisibility(View.VISIBLE);
            // The grid's Tag objects are built once; later calls just make it visible again.
            if (mTagView.getTags() != null && !mTagView.getTags().isEmpty())
            {
                return;
            }
            List<Tag> tempList = new ArrayList<>();
            for (GroupTag groupTag : mTags)
            {
                Tag tag = new Tag();
                tag.setTitle(groupTag.getName());
                tempList.add(tag);
            }
            mTagView.setTags(tempList);
        }
    }

    @Override
    public void afterTextChanged(final Editable editable)
    {
        // An empty box hides search results, refreshes the contact list so ticks made during
        // search appear, and shows the tags.
        if (editable == null || editable.length() == 0)
        {
            mSearchListView.setVisibility(View.GONE);
            mEmptySearchResult.setVisibility(View.GONE);
            mContactAdapter.notifyDataSetChanged();
            showTags();
            return;
        }
        final String keyword = editable.toString();
        // The adapter gets the keyword before the query runs.
        mSearchAdapter.setKeyword(keyword);

        // The database query runs on a plain thread, and the results are applied back on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 查询本地数据库,并在UI线程根据数据情况更新
                final List<User> users = UserDetailDao.getInstance(CreateGroupActivity.this).queryBySelect(keyword);
                removeSelf(users);
                final List<GroupModel<List<User>>> groups = new ArrayList<>();
                if (users != null && !users.isEmpty())
                {
                    // At most one group is produced, titled with the contacts string, and only
                    // when the query found someone.
                    groups.add(new GroupModel<>(getString(R.string.contacts1), users));
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Drops stale results: if "a" is still querying when "ab" is typed, "a" no
                        // longer equals the box text and its results are discarded.
                        if (!keyword.equals(mSearchEt.getText().toString()))
                        {
                            return;
                        }
                        if (groups != null && !groups.isEmpty())
                        {
                            // Flags are set on the new User objects before the adapter sees them,
                            // so picks and locked members appear correctly.
                            updatePickFlag(users);
                            updateCheckState(users);
                            mTagGridContainer.setVisibility(View.GONE);
                            mSearchListView.setVisibility(View.VISIBLE);
                            mEmptySearchResult.setVisibility(View.GONE);
                            mSearchAdapter.setGroups(groups);
                            mSearchAdapter.notifyDataSetChanged();
                            mSearchAdapter.expandAll(mSearchListView);
                        } else {
                            mSearchListView.setVisibility(View.GONE);
                            mTagGridContainer.setVisibility(View.GONE);
                            mEmptySearchResult.setVisibility(View.VISIBLE);
                            mEmptySearchResult.setText(getEmptyHint(keyword));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获取空搜索结果提示
     */
    private SpannableString getEmptyHint(String keyword)
    {
        // Empty keyword gives an empty hint.
        if (TextUtils.isEmpty(keyword))
        {
            return new SpannableString("");
        }

        String desc = "\"" + keyword + "\"";
        String text = getResources().getString(R.string.empty_search_result, desc);
        SpannableString spannableString = new SpannableString(text);
        // desc is the keyword in quotes; start skips the opening quote and end stops before the
        // closing one, so only the keyword is coloured. Example: keyword "ab" gives desc length 4;
        // if desc starts at 5, the span covers 6 to 8.
        int start = text.indexOf(desc) + 1;
        int end = start + desc.length() - 2;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0000FF);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
