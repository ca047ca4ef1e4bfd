/*
 * Lists the user's one-to-one and group chats from the chat SDK and keeps that list current.
 * onResume registers a message listener and rebuilds the list, and onPause removes the listener;
 * each incoming message posts a rebuild to the UI thread. refresh fills mConversations, which the
 * inner adapter reads directly, and then notifies the adapter. A tap opens ChatActivity for that
 * conversation.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.StatisticsBaseFragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.MyEMConversation;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.UserViewHolder;
import com.welnenix.yangsheng.manager.ConversationManager;
import com.welnenix.yangsheng.manager.UserInfoManager;
import com.welnenix.yangsheng.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 九有会话列表：单聊和群聊会话（置顶的在前，其余按最后一条消息时间倒序），显示未读数，
 * 收到新消息时刷新，点击进入聊天界面。问大夫的会话（id带"_"）在咨询记录里，不在此列出。
 */
public class ConversationListFragment extends StatisticsBaseFragment implements AdapterView.OnItemClickListener {

    private TextView mEmptyView;
    /**
     * Shared by refresh and the adapter; it changes only on the UI thread, and the adapter is
     * notified after every rebuild.
     */
    private final List<MyEMConversation> mConversations = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();

    /**
     * Only new messages trigger a rebuild; read, delivered, changed and command events are
     * ignored.
     */
    private final EMMessageListener mMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshOnUiThread();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_conversation);
        mEmptyView = (TextView) view.findViewById(R.id.tv_conversation_empty);
        listView.setEmptyView(mEmptyView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only while the fragment is resumed, so the refresh here picks up
        // anything that arrived while it was paused.
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
    }

    /**
     * The rebuild is posted to the UI thread because it changes the list and the adapter. Without
     * an activity nothing is posted, and isAdded drops a rebuild that runs after the fragment was
     * removed.
     */
    private void refreshOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refresh();
                    }
                }
            });
        }
    }

    private void refresh() {
        // Cleared first, so a logged-out state ends with an empty list and the empty view shows.
        mConversations.clear();
        if (EMClient.getInstance().getCurrentUser() != null) {
            // Loads the stored conversations into memory before they are read below.
            EMClient.getInstance().chatManager().loadAllConversations();
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Chat rooms, ids containing "_" and conversations with no last message are
                // skipped; the adapter relies on the last message for the digest and the time.
                if (conversation.getType() == EMConversation.EMConversationType.ChatRoom
                        || conversation.conversationId().contains("_") || conversation.getLastMessage() == null) {
                    continue;
                }
                mConversations.add(new MyEMConversation(conversation));
            }
        }
        Collections.sort(mConversations, new Comparator<MyEMConversation>() {
            @Override
            public int compare(MyEMConversation c1, MyEMConversation c2) {
                // Pinned state is the "topped" flag that ConversationManager keeps for the
                // conversation's user name.
                boolean top1 = ConversationManager.getInstance().isOn(c1.getUserName(), "topped");
                boolean top2 = ConversationManager.getInstance().isOn(c2.getUserName(), "topped");
                if (top1 != top2) {
                    return top1 ? -1 : 1;
                }
                // Newer first: for times 100 and 200 the one at 200 sorts ahead, and pinned
                // conversations keep this order among themselves.
                return Long.compare(c2.time, c1.time);
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mConversations directly, which holds because no header views are added
        // to the list.
        MyEMConversation conversation = mConversations.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", conversation.getUserName());
        // chatType: 1 单聊, 2 群聊
        intent.putExtra("chatType", conversation.isGroup() ? 2 : 1);
        startActivity(intent);
    }

    /** 最后一条消息的摘要 */
    private CharSequence getMessageDigest(EMMessage message) {
        // Text messages keep their emoji rendering through EaseSmileUtils; each other type maps to
        // a fixed label, and any type not listed is shown as a file.
        switch (message.getType()) {
            case TXT:
                return EaseSmileUtils.getSmiledText(getActivity(), ((EMTextMessageBody) message.getBody()).getMessage());
            case IMAGE:
                return getString(R.string.conversation_msg_image);
            case VOICE:
                return getString(R.string.conversation_msg_voice);
            case VIDEO:
                return getString(R.string.conversation_msg_video);
            case LOCATION:
                return getString(R.string.conversation_msg_location);
            default:
                return getString(R.string.conversation_msg_file);
        }
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public MyEMConversation getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they change whenever the order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view stores its holder as the tag, and a reused view gets
            // that holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_list, parent, false);
                holder = new ViewHolder();
                holder.avatarView = convertView.findViewById(R.id.iv_conversation_avatar);
                holder.nameView = convertView.findViewById(R.id.tv_conversation_name);
                holder.messageView = convertView.findViewById(R.id.tv_conversation_message);
                holder.timeView = convertView.findViewById(R.id.tv_conversation_time);
                holder.unreadView = convertView.findViewById(R.id.tv_conversation_unread);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyEMConversation conversation = getItem(position);
            String username = conversation.getUserName();
            if (conversation.isGroup()) {
                // For groups the tag is the group id, and the name falls back to that id when the
                // group is not known locally.
                holder.tag = username;
                EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                holder.nameView.setText(group != null ? group.getGroupName() : username);
                holder.avatarView.setImageResource(R.drawable.ic_group_of_green);
            } else {
                // For one-to-one chats the holder is handed to UserInfoManager to show that user's
                // name and avatar.
                UserInfoManager.getInstance().displayUser(username, holder);
            }
            EMMessage lastMessage = conversation.getLastMessage();
            holder.messageView.setText(getMessageDigest(lastMessage));
            Date time = new Date(lastMessage.getMsgTime());
            // Messages from today show the hour and minute; older ones show the month and day.
            holder.timeView.setText(DateUtils.date2str(time, DateUtils.isSameDay(time, new Date()) ? "HH:mm" : "MM-dd"));
            int unread = conversation.getUnreadMsgCount();
            holder.unreadView.setText(String.valueOf(unread));
            // The badge is hidden when the unread count is 0.
            holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Adds the message, time and unread views to the avatar and name views inherited from
     * UserViewHolder.
     */
    private static class ViewHolder extends UserViewHolder {
        TextView messageView;
        TextView timeView;
        TextView unreadView;
    }
}
