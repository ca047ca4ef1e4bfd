/*
 * Shows the current user's friend invitations in a list topped by two header rows: one opens the
 * add-friend screen, and the other shows a group-chat row whose section label is handed to the
 * adapter. The adapter is built in initView, which onCreate runs before onResume, so the refresh
 * in onResume always has an adapter. Tapping an invite opens that user's detail screen. A long
 * press asks for confirmation, then removes the invite from both the adapter and the per-user
 * InviteDao. A UserActionCollectionUtils session starts on each resume and is stopped and reported
 * on each stop.
 */
package com.welnenix.yangsheng.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.NewFriendsAdapter;
import com.welnenix.yangsheng.db.InviteDao;
import com.welnenix.yangsheng.model.Invite;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.util.Utils;
import com.utils.JDFStatService;

import java.util.List;

/**
 * Both headers are inflated with a null parent, which is the lint warning suppressed here.
 */
@SuppressLint("InflateParams")
public class NewFriendActivity extends BaseActivity implements OnItemClickListener,
        OnClickListener, android.widget.AdapterView.OnItemLongClickListener {

    private final String TAG = "TAG";
    private NewFriendsAdapter adapter;
    private ListView list;
    private TextView textMsg;

    private View mAddFriendHeader;           // 添加好友头部
    private View mAddGroupHeader;            // 添加群聊头部

    /**
     * Started in every onResume and reported in every onStop, so each visible period is measured
     * once.
     */
    private UserActionCollectionUtils action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getTitleBar().toggleBackButton(true);

        getTitleBar().showTitle(true, getString(R.string.new_jiu));

        initializeContentView(R.layout.activity_newfriend);

        initView();

        action = new UserActionCollectionUtils(this,"newmoxifriend");
    }

    // 初始化控件
    private void initView() {

        list = (ListView) findViewById(R.id.listview_newfriend);
        textMsg = (TextView) findViewById(R.id.text_nochat_newfriend);

        // 添加 - "添加Friend"
        mAddFriendHeader = getLayoutInflater().inflate(
                R.layout.item_head_newfriend, null);
        // The add-friend header hides its section label and keeps only the icon and title row.
        mAddFriendHeader.findViewById(R.id.text_item_head_newfriend).setVisibility(View.GONE);
        ImageView mImageView = (ImageView) mAddFriendHeader.findViewById(R.id.text_image_item_new_friend);
        TextView mTextView = (TextView) mAddFriendHeader.findViewById(R.id.text_title_item_new_friend);
        mImageView.setImageResource(R.drawable.new_friends);
        mTextView.setText(R.string.add_friend_newfriend);
        // The add-friend header is added first, so it takes list position 0 and the group header
        // takes position 1; every invite row is therefore offset by 2, which onItemLongClick
        // relies on.
        list.addHeaderView(mAddFriendHeader);

        // 添加 - "添加群聊"
        mAddGroupHeader = getLayoutInflater().inflate(R.layout.item_head_newfriend, null);
        TextView mTextContact = (TextView) mAddGroupHeader.findViewById(R.id.text_item_head_newfriend);
        TextView mTextAddGroup = (TextView) mAddGroupHeader.findViewById(R.id.text_title_item_new_friend);
        ImageView mImageViewAdd = (ImageView) mAddGroupHeader.findViewById(R.id.text_image_item_new_friend);
        mAddGroupHeader.findViewById(R.id.layout_addfriend_head).setVisibility(View.GONE);// 隐藏“添加好友”控件
        mImageViewAdd.setImageResource(R.drawable.ic_group_of_green);// 群組头像
        mTextAddGroup.setText(R.string.add_group_chat); // 添加群聊
        // This label view is also passed to the adapter below, so the adapter can reach it.
        mTextContact.setText(R.string.new_friend_contact);
        list.addHeaderView(mAddGroupHeader);

        mAddGroupHeader.setOnClickListener(this);
        mAddFriendHeader.setOnClickListener(this);

        // 对方请求加自己为好友
        adapter = new NewFriendsAdapter(this, mTextContact);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        JDFStatService.onResume(this);

        // Reloads the invites on every return to the screen, so changes made on other screens show
        // up.
        adapter.refresh();              // 刷新
        action.start();
    }

    @Override
    protected void onPause() {

        super.onPause();

        JDFStatService.onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        action.stopAndReport();
    }

    // 进入用户详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "click the item position is:" + position);
        // Because the list has headers, parent.getAdapter() is ListView's header-wrapping adapter,
        // so the raw position (headers included) is the right index here.
        Invite mInvite = (Invite) parent.getAdapter().getItem(position);
        Intent mIntent = new Intent(this, UserDetailMsgActivity.class);
        mIntent.putExtra("username", mInvite.getUsername());
        mIntent.putExtra("type", 3);
        startActivity(mIntent);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Nothing is removed until the user confirms in the dialog.
        showDialog(getString(R.string.sure_delete), new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InviteDao mInviteDao = InviteDao.getInstance(
                            NewFriendActivity.this, MyApp.sUserInfo.mUsername);
                    List<Invite> invites = adapter.getInvitesList();
                    if (invites != null && invites.size() > 0) {
                        // 列表前有两个头部
                        String inviteId = invites.get(position - 2).get_id();
                        // The id is read before the row is removed from the adapter, and that id
                        // is then used to delete the stored record.
                        adapter.removeByIndex(position - 2);
                        mInviteDao.removeAccept(inviteId);
                    }
                } catch (Exception e) {
                    // Any exception during removal is only printed; no error is shown to the user.
                    e.printStackTrace();
                }
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mAddFriendHeader) {
            // 去添加好友
            Utils.start_Activity(this, AddNewFriendActivity.class);
        }
    }
}
