// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.chatrow.EaseChatRowSystem (kit missing from the tree):
// a system note in the middle of the chat (grey, no avatar).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;

public class EaseChatRowSystem extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowSystem(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView time = new TextView(context);
        time.setId(R.id.timestamp);
        time.setGravity(Gravity.CENTER);
        addView(time);
        contentView = new TextView(context);
        contentView.setBackgroundColor(0xFFDDDDDD);
        contentView.setTextColor(0xFF555555);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        contentView.setPadding(pad * 2, pad, pad * 2, pad);
        addView(contentView);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }

    @Override
    protected void onBubbleClick() {
    }
}
