package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.welnenix.yangsheng.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 链接消息（文章、问诊单；type 为 10 时是群任务）：标题、缩略图和描述，消息正文是它们的 JSON。
 */
public class EaseChatRowLink extends EaseChatRow {
	public static final int TYPE_TASK = 10;

	private final int mType;
	private TextView mTitle;
	private TextView mDesc;
	private ImageView mThumb;

	public EaseChatRowLink(Context context, EMMessage message, int position, BaseAdapter adapter) {
		this(context, message, position, adapter, 0);
	}

	public EaseChatRowLink(Context context, EMMessage message, int position, BaseAdapter adapter, int type) {
		super(context, message, position, adapter);
		mType = type;
	}

	@Override
	protected void onInflateView() {
		boolean received = message.direct() == EMMessage.Direct.RECEIVE;
		int layout;
		if (mType == TYPE_TASK) {
			layout = received ? R.layout.ease_row_recv_task_link : R.layout.ease_row_sent_task_link;
		} else {
			layout = received ? R.layout.ease_row_recv_msg_link : R.layout.ease_row_sent_msg_link;
		}
		inflater.inflate(layout, this);
	}

	@Override
	protected void onFindViewById() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mDesc = (TextView) findViewById(R.id.tv_desc);
		mThumb = (ImageView) findViewById(R.id.iv_thumb);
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
		if (mThumb != null) {
			String thumb = json.optString("thumb_url");
			mThumb.setImageResource(R.drawable.ease_default_avatar);
			if (!TextUtils.isEmpty(thumb) && ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(thumb, mThumb);
			}
		}
	}

	@Override
	protected void onBubbleClick() {
	}
}
