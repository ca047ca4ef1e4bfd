/*
 * Shows user search results as a single composite row. The list is not split into rows; it is
 * handed whole to a CommonItemView2, which draws the entries and reports clicks. setLists and
 * setKeywords each refresh the view. Tapping "more" opens MoreActivity with the parsed list, and
 * tapping an entry opens UserDetailMsgActivity for that entry's uid.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.ui.MoreActivity;
import com.welnenix.yangsheng.ui.UserDetailMsgActivity;
import com.welnenix.yangsheng.widget.CommonItemView2;

import java.io.Serializable;
import java.util.List;

public class SearchItemAdapter extends BaseAdapter {

	private Context context;
	private String keywords;
	private List<User> users;
	/**
	 * Upper bound on rows; with 1, the adapter shows exactly one row whenever the list is
	 * non-empty.
	 */
	private int defaultCount = 1;

	public SearchItemAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView only runs once users holds at least one
		// element.
		return users == null ? 0 : Math.min(users.size(), defaultCount);
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_search, null);
			holder.itemView = (CommonItemView2) convertView.findViewById(R.id.itemview_common_search);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.itemView.setItemName(context.getString(R.string.contacts));
		// The "more" link appears only when there are more than three users.
		boolean showmore = (users.size() > 3);
		holder.itemView.isShowItemMore(showmore);
		holder.itemView.setItemMoreText(context.getString(R.string.show_more));
		holder.itemView.setTypeAndKeywords(1, keywords);
		holder.itemView.setDatas(SNSItem.parse(users));
		holder.itemView.setOnViewItemClickListener(new CommonItemView2.OnViewItemClickListener() {

			@Override
			public void clickMore(View parent) {
				Intent intent = new Intent(context, MoreActivity.class);
				// The parsed list is cast to Serializable for the extra, so SNSItem.parse must
				// return a Serializable list, or the cast throws ClassCastException.
				intent.putExtra("list_data", (Serializable) SNSItem.parse(users));
				intent.putExtra("list_type", keywords);
				intent.putExtra("item_name", context.getString(R.string.contacts));
				context.startActivity(intent);
			}

			@Override
			public void ViewItemClick(int position, SNSItem item, View view) {
				Intent intent = new Intent(context, UserDetailMsgActivity.class);
				intent.putExtra("username", item.getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setLists(List<User> lists) {
		this.users = lists;
		notifyDataSetChanged();
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
		notifyDataSetChanged();
	}

	private class Holder {
		private CommonItemView2 itemView;
	}
}
