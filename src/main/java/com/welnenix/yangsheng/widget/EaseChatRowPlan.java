package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.welnenix.yangsheng.R;

import org.json.JSONObject;

/**
 * 调理方案消息：方案名和症状描述（消息正文是 {"title","desc"} 的 JSON），点击查看方案。
 */
public class EaseChatRowPlan extends EaseChatRow {
	private TextView mTitle;
	private TextView mDesc;
	private TextView mTips;

	public EaseChatRowPlan(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
				? R.layout.ease_row_recv_plan : R.layout.ease_row_sent_plan, this);
	}

	@Override
	protected void onFindViewById() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mDesc = (TextView) findViewById(R.id.tv_desc);
		mTips = (TextView) findViewById(R.id.tv_tips);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		JSONObject json;
		try {
			json = new JSONObject(((EMTextMessageBody) message.getBody()).getMessage());
		} catch (Exception e) {
			json = new JSONObject();
		}
		mTitle.setText(json.optString("title"));
		mDesc.setText(json.optString("desc"));
		mTips.setText(R.string.chat_plan_tips);
	}

	@Override
	protected void onBubbleClick() {
	}
}
