// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.chatrow.EaseChatRow (kit missing from the tree):
// one message row of a chat. The subclass inflates (at the first setUpView) its layout (ids timestamp, iv_userhead, bubble, tv_userid,
// progress_bar, msg_status, tv_ack, tv_delivered, each optional); this class fills the time, the avatar, the
// sender's name and the sending state, and passes taps on to the list's listener.
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.util.Date;

public abstract class EaseChatRow extends LinearLayout {
    /** Rows further apart than this show the time again. */
    private static final long TIME_GAP = 30 * 1000;

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected Activity activity;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;

    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private boolean inflated;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    /** The layout is made at the first setUpView, so a subclass's constructor can set what it needs first. */
    private void inflate() {
        inflated = true;
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        deliveredView = (TextView) findViewById(R.id.tv_delivered);
        onFindViewById();
    }

    /** Fills the row for this message (rows are reused by the list). */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        if (!inflated) {
            inflate();
        }
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
            boolean show = previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP;
            if (itemClickListener != null && !itemClickListener.isShowStamp()) {
                show = false;
            }
            // This stub always writes a fixed date-and-time pattern, where the kit shows a
            // relative time string (such as today's time or yesterday) for the message.
            timeStampView.setText(DateFormat.format("yyyy-MM-dd HH:mm", new Date(message.getMsgTime())));
            timeStampView.setVisibility(show ? VISIBLE : GONE);
        }
        EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
        if (usernickView != null) {
            String nick = user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : message.getFrom();
            usernickView.setText(nick);
            usernickView.setVisibility(message.getChatType() != EMMessage.ChatType.Chat
                    && message.direct() == EMMessage.Direct.RECEIVE ? VISIBLE : GONE);
        }
        if (userAvatarView != null) {
            // This stub always shows the default picture, where the kit loads the avatar of the
            // sender, or of the current user for sent messages, through EaseUserUtils.
            userAvatarView.setImageResource(R.drawable.ease_default_avatar);
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            if (progressBar != null) {
                progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
            }
            if (ackedView != null) {
                ackedView.setText("已读");
                ackedView.setVisibility(message.isAcked() ? VISIBLE : GONE);
            }
        }
        if (deliveredView != null) {
            // This stub always hides the delivered label, where the kit shows it for a sent
            // message that was delivered but not yet read.
            deliveredView.setVisibility(GONE);
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
        }
    }

    /** The row's state changed (sent, failed, read): show it again. */
    protected void updateView() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUpBaseView();
                    onUpdateView();
                }
            });
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
