/*
 * Fixed two-row list of invite channels. TITLES and ICONS are parallel arrays indexed by position,
 * so row 0 is WeChat friends and row 1 is QQ friends. getItem returns the resolved title string.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

/**
 * 邀请好友安装的渠道：微信好友、QQ好友（顺序与 InviteFriendActivity 的 WECHAT、QQ 对应）。
 */
public class InviteFriendAdapter extends BaseAdapter {
	/**
	 * Positions must match InviteFriendActivity's WECHAT and QQ values, and both arrays must stay
	 * the same length.
	 */
	private static final int[] TITLES = {R.string.wechat_firend, R.string.qq_firend};
	private static final int[] ICONS = {R.drawable.share_ic_weixin, R.drawable.share_ic_qq};

	private final Context mContext;

	public InviteFriendAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return mContext.getString(TITLES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and its icon and title are set again on each bind.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_listview_invite_friend, parent, false);
		((ImageView) view.findViewById(R.id.image_icon_invite)).setImageResource(ICONS[position]);
		((TextView) view.findViewById(R.id.text_title_invite)).setText(TITLES[position]);
		return view;
	}
}
