// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseChatMessageList (kit missing from the tree):
// the messages of one conversation in a list, oldest first; the app's row provider may take some messages,
// the rest are shown as text (with emoji), picture, voice, video or file rows.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends RelativeLayout {
    public interface MessageListItemClickListener {
        void onResendClick(EMMessage message);

        /** True when the app handled the tap; otherwise the row's own action runs. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        /** Whether the rows show their time. */
        boolean isShowStamp();
    }

    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private String toChatUsername;
    private EMConversation.EMConversationType type;
    private EaseCustomChatRowProvider provider;
    private MessageListItemClickListener itemClickListener;
    private List<EMMessage> messages = new ArrayList<>();

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** chatType: 1 one-to-one, 2 group, 3 chat room. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
        this.toChatUsername = toChatUsername;
        this.type = chatType == 1 ? EMConversation.EMConversationType.Chat
                : chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
        this.provider = provider;
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** Reads the conversation again and shows it. */
    public void refresh() {
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) {
            listView.setSelection(messages.size() - 1);
        }
    }

    /** Shows the same messages again (their state changed). */
    public void refreshUI() {
        adapter.notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
    }

    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Rows are reused only for a message of the same kind (custom type, or sent / received). */
        private String kindOf(EMMessage message) {
            int custom = provider == null ? 0 : provider.getCustomChatRowType(message);
            return custom > 0 ? "custom" + custom : message.direct().name();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            String kind = kindOf(message);
            EaseChatRow row = convertView instanceof EaseChatRow && kind.equals(convertView.getTag())
                    ? (EaseChatRow) convertView : null;
            if (row == null) {
                if (provider != null && provider.getCustomChatRowType(message) > 0) {
                    row = provider.getCustomChatRow(message, position, this);
                }
                if (row == null) {
                    row = new DefaultRow(getContext(), message, position, this);
                }
                row.setTag(kind);
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }

    /** A text, picture, voice, video or file message: avatar at the side, content in the bubble. */
    static final class DefaultRow extends EaseChatRow {
        private TextView textView;
        private ImageView imageView;
        private LinearLayout line;
        private LinearLayout column;

        DefaultRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            float dp = getResources().getDisplayMetrics().density;
            TextView time = new TextView(context);
            time.setId(R.id.timestamp);
            time.setGravity(Gravity.CENTER);
            addView(time, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            line = new LinearLayout(context);
            line.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            CircleImageView avatar = new CircleImageView(context);
            avatar.setId(R.id.iv_userhead);
            column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            TextView nick = new TextView(context);
            nick.setId(R.id.tv_userid);
            column.addView(nick);
            LinearLayout state = new LinearLayout(context);
            state.setGravity(Gravity.CENTER_VERTICAL);
            ProgressBar progress = new ProgressBar(context);
            progress.setId(R.id.progress_bar);
            state.addView(progress, new LayoutParams((int) (20 * dp), (int) (20 * dp)));
            ImageView status = new ImageView(context);
            status.setId(R.id.msg_status);
            status.setImageResource(android.R.drawable.stat_notify_error);
            status.setContentDescription("重发");
            state.addView(status);
            TextView ack = new TextView(context);
            ack.setId(R.id.tv_ack);
            state.addView(ack);
            LinearLayout bubble = new LinearLayout(context);
            bubble.setId(R.id.bubble);
            bubble.setPadding((int) (10 * dp), (int) (8 * dp), (int) (10 * dp), (int) (8 * dp));
            textView = new TextView(context);
            textView.setTextSize(16);
            bubble.addView(textView);
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth((int) (120 * dp));
            imageView.setMaxHeight((int) (120 * dp));
            bubble.addView(imageView);
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            bubble.setBackgroundColor(sent ? 0xFFA5E37F : 0xFFFFFFFF);
            if (sent) {
                state.addView(bubble);
                column.addView(state);
                column.setGravity(Gravity.END);
                line.setGravity(Gravity.END);
                line.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                line.addView(avatar, new LayoutParams((int) (40 * dp), (int) (40 * dp)));
            } else {
                state.addView(bubble, 0);
                column.addView(state);
                line.addView(avatar, new LayoutParams((int) (40 * dp), (int) (40 * dp)));
                line.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onUpdateView() {
        }

        @Override
        protected void onSetUpView() {
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            switch (message.getType()) {
                case TXT:
                    textView.setText(EaseSmileUtils.getSmiledText(context,
                            ((EMTextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
                    break;
                case IMAGE:
                    textView.setVisibility(GONE);
                    imageView.setVisibility(VISIBLE);
                    String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                    android.graphics.Bitmap bitmap = null;
                    try {
                        byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        // not on this device (yet): the placeholder shows
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                    }
                    imageView.setContentDescription("[图片]");
                    break;
                case VOICE:
                    boolean playing = EaseChatRowVoicePlayClickListener.isPlaying
                            && message.getMsgId().equals(EaseChatRowVoicePlayClickListener.playMsgId);
                    boolean unheard = message.direct() == EMMessage.Direct.RECEIVE && !message.isListened();
                    textView.setText((playing ? "[播放中] " : "[语音] ")
                            + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"" + (unheard ? " ●" : ""));
                    break;
                case VIDEO:
                    textView.setText("[视频] " + ((EMVideoMessageBody) message.getBody()).getDuration() + "\"");
                    break;
                case FILE:
                    textView.setText("[文件] " + ((EMFileMessageBody) message.getBody()).getFileName());
                    break;
                default:
                    textView.setText("[" + message.getType() + "]");
                    break;
            }
        }

        /**
         * A tap on the bubble does nothing in this stub, unlike the EaseUI kit, whose picture row
         * opens the full picture and whose voice row plays the clip.
         */
        @Override
        protected void onBubbleClick() {
        }
    }
}
