/*
 * Shows a list of notifications about social-feed posts: who acted, when, what they did and a
 * thumbnail of the post involved. A message of type 0 is drawn as a single like icon, and any
 * other type shows its reply text with emoji. The list is set, appended or cleared by the caller,
 * and each change refreshes the view.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.friend.bean.SNSBean;
import com.welnenix.yangsheng.friend.bean.SNSMessageBean;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.List;

public class SNSMessageAdapter extends BaseAdapter {
	private Context context;
	private List<SNSMessageBean> mList;

	public SNSMessageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<SNSMessageBean> list) {
		mList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Nothing is appended before setList has supplied a list, or when every new element is already
	 * present; a refresh still follows.
	 */
	public void addList(List<SNSMessageBean> list) {
		if (mList != null && list != null && !mList.containsAll(list))
			mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<SNSMessageBean> getList() {
		return mList;
	}

	/**
	 * Requires setList to have stored a non-null list first.
	 */
	public void deleteAll() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SNSMessageBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Rows are inflated without a parent and their child views are cached in the tag for
		// reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sns_message, null);
			holder.headicon = (RemoteImageView2) convertView
					.findViewById(R.id.image_headicon_item_sns_message);
			holder.subject = (RemoteImageView2) convertView
					.findViewById(R.id.image_subject_item_sns_message);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.text_nickname_item_sns_message);
			holder.content = (TextView) convertView
					.findViewById(R.id.text_content_item_sns_message);
			holder.time = (TextView) convertView
					.findViewById(R.id.text_time_item_sns_message);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SNSMessageBean bean = getItem(position);
		if (bean.getMsg_type() == 0) {
			// The one-character placeholder is fully covered by an ImageSpan over range 0 to 1, so
			// only the like drawable shows, bottom-aligned and at its intrinsic size.
			SpannableString spannableString = new SpannableString("$");
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.like2);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable,
					ImageSpan.ALIGN_BOTTOM);
			spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(spannableString);
		} else {
				holder.content.setText(EaseSmileUtils.getSmiledText(context,
						bean.getrContent()));
		}
		holder.headicon.setDefaultImage(R.drawable.icon1, true);
		holder.headicon.setImageUrl(bean.getOperate_avatar());
		holder.nickname.setText(getRealName(bean));
		holder.time.setText(bean.getCreated_at());
		SNSBean dynamic = bean.getSubject();
		// A subject of type 0 shows the thumbnail of its first image; other types hide the
		// thumbnail view, so a recycled row does not keep a stale picture.
		if (dynamic.getType() == 0) {
			holder.subject.setVisibility(View.VISIBLE);
			holder.subject.setImageUrl(dynamic.getImgData().get(0).getThumbUrl());
		} else {
			holder.subject.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The operator's remark name takes precedence, and the plain operator name is used when the
	 * remark is null or empty.
	 */
	private String getRealName(SNSMessageBean item) {
		String remark = item.getOperate_remark();
		if (!TextUtils.isEmpty(remark)) {
			return remark;
		} else {
			return item.getOperate_name();
		}
	}

	private class Holder {
		private RemoteImageView2 headicon;
		private RemoteImageView2 subject;
		private TextView nickname;
		private TextView content;
		private TextView time;
	}
}
