/*
 * Binds a list of SNSItem entries to person rows showing the nickname, VIP badge, sex icon, doctor
 * title with skill, and head icon. The list can be replaced with setLists or extended with
 * addLists, and both refresh the view. getList returns the same list object the adapter reads
 * from, so changes made through it show on the next refresh.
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
import com.welnenix.yangsheng.bean.FDTagsBean;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.List;

public class SearchMoreAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Supplied either at construction or through setLists; addLists, getItem and getView assume it
	 * is non-null.
	 */
	private List<SNSItem> lists;

	public SearchMoreAdapter(Context context) {
		super();
		this.context = context;
	}

	public SearchMoreAdapter(Context context, List<SNSItem> lists) {
		super();
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	public void setLists(List<SNSItem> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public void addLists(List<SNSItem> lists) {
		// Appends only when the current list lacks at least one of the new items, judged by
		// SNSItem equality. A batch that is already fully present is ignored, while a partly
		// overlapping batch is appended whole, into the same list object supplied earlier.
		if (lists != null && !this.lists.containsAll(lists)) {
			this.lists.addAll(lists);
			notifyDataSetChanged();
		}

	}

	public List<SNSItem> getList() {
		return lists;
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.common_item, null);
			holder.nick = (TextView) convertView.findViewById(R.id.text_name_item_add_newfriends);
			holder.skill = (TextView) convertView.findViewById(R.id.text_skill_item_add_newfriends);
			holder.address = (TextView) convertView.findViewById(R.id.text_address_item_add_newfriends);
			holder.jobtitle = (TextView) convertView.findViewById(R.id.text_position_item_add_newfriends);
			holder.iconUrl = (RemoteImageView2) convertView
					.findViewById(R.id.image_headicon_item_add_new_friends);
			holder.vip = (ImageView) convertView.findViewById(R.id.image_vip_item_add_newfriends);
			holder.sex = (ImageView) convertView.findViewById(R.id.image_sex_item_add_newfriends);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SNSItem item = lists.get(position);
		holder.nick.setText(item.getNickname());
		if (item.isVip()) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		
		int sex = item.getSex();
		// Visibility is reset to VISIBLE before an icon is chosen because a recycled row may have
		// hidden it for a previous item; any value other than 1 or 2 hides it again.
		holder.sex.setVisibility(View.VISIBLE);
		if(sex == 1 ){
			holder.sex.setBackgroundResource(R.drawable.ic_sex_2);
		}else if(sex == 2){
			holder.sex.setBackgroundResource(R.drawable.ic_sex_3);
		}else{
			holder.sex.setVisibility(View.GONE);
		}
		item.getTags();

		// Non-doctors get an empty title and a hidden skill line, so a recycled doctor row does
		// not keep its old text.
		if (item.isDoctor()) {
			holder.jobtitle.setText(R.string.doctor);
			holder.skill.setVisibility(View.VISIBLE);
			holder.skill.setText(context.getString(R.string.be_good_at, item.getSkill()));
		} else {
			holder.jobtitle.setText("");
			holder.skill.setVisibility(View.GONE);
		}

		holder.address.setVisibility(View.GONE);
		// The default icon is set first so a recycled row does not keep the previous person's
		// image when this item has no head icon; a real URL then replaces it.
		holder.iconUrl.setDefaultImage(R.drawable.icon1, true);
		if (UserItem.hasHeadIcon(item.getIconUrl())) {
			holder.iconUrl.setImageUrl(item.getIconUrl());
		}
		return convertView;
	}

	/**
	 * Joins tag names with "、" and strips the trailing separator: names A and B build "A、B、" and
	 * return "A、B". A null or empty list returns "".
	 */
	private String getTagName(List<FDTagsBean> lists) {
		StringBuffer sb = new StringBuffer();
		if (lists == null)
			return "";
		for (FDTagsBean tags : lists) {
			sb.append(tags.getName() + "、");
		}
		if (sb.length() != 0) {
			int lastIndex = sb.lastIndexOf("、");
			return sb.replace(lastIndex, lastIndex + 1, "").toString();
		} else
			return sb.toString();
	}

	private class Holder {
		private ImageView vip;
		private ImageView sex;
		private TextView nick;
		private TextView lable;
		private TextView skill;
		private TextView jobtitle;
		private TextView address;
		private RemoteImageView2 iconUrl;
	}
}
