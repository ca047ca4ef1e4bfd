/*
 * Shows grouped search results, one row per SnsSearchData section, each drawn by a CommonItemView2
 * holding the section name, its items and a "show more" link. Only user and doctor sections get
 * their items bound. Tapping an item opens UserDetailMsgActivity with that item's uid. Tapping
 * "show more" opens SearchMoreActivity with the keyword from setKeyword and a type string mapped
 * from the section's type. The keyword is read when "show more" is tapped, so setKeyword must be
 * called before then.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.FDTagsBean;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.bean.SnsSearchData;
import com.welnenix.yangsheng.widget.CommonItemView2;

import java.util.List;

public class SearchAllAdapter extends BaseAdapter {
	/**
	 * Null until setList is called; getCount treats null as zero rows, so the adapter can be
	 * attached before results arrive.
	 */
	private List<SnsSearchData> lists;
	private Context context;
	/**
	 * Read only inside start2More at click time, so the most recent value passed to setKeyword is
	 * the one sent.
	 */
	private String keyword;
	public SearchAllAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from lists by position in getView, so no item object or stable
		// id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setList(List<SnsSearchData> list) {
		this.lists = list;
		// Makes the attached list ask again for getCount and getView, so the new sections appear.
		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}



	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		// A recycled row keeps its Holder in the view tag, so inflation and the lookup happen only
		// for new rows.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_common_search, null);
			holder.itemView = (CommonItemView2) view.findViewById(R.id.itemview_common_search);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// getView is only asked for positions below getCount, so lists is non-null and the index
		// is in range here.
		final SnsSearchData data = lists.get(position);
		final int type = data.getType();
		holder.itemView.setItemMoreText(context.getString(R.string.show_more));
		holder.itemView.setItemName(data.getItemName());
		// Only TYPE_USER and TYPE_DOCTOR sections get setDatas; any other type value binds no
		// items.
		if (type == SnsSearchData.TYPE_USER) {
			holder.itemView.setDatas(data.getUsers());
		} else if (type == SnsSearchData.TYPE_DOCTOR) {
			List<SNSItem> doctors = data.getDoctors();
			holder.itemView.setDatas(doctors);
		}
		// Each bind installs a new listener that captures this row's type and data, replacing the
		// one left on a recycled view.
		holder.itemView.setOnViewItemClickListener(new CommonItemView2.OnViewItemClickListener() {
			@Override
			public void ViewItemClick(int index, SNSItem data, View v) {
				start2Detail(data.getUid());
			}

			@Override
			public void clickMore(View v) {
				start2More(type, data);
			}
		});
		return view;
	}

	private void start2Detail(String username) {
		Intent intent = new Intent(context, UserDetailMsgActivity.class);
		intent.putExtra("username", username);
		// From Android 9 on, starting an activity from a non-Activity context requires
		// FLAG_ACTIVITY_NEW_TASK, so the flag is added on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void start2More(int type, SnsSearchData data) {
		// Any type other than TYPE_USER maps to the doctor key.
		String key = type == SnsSearchData.TYPE_USER ? SearchMoreActivity.TYPE_USER : SearchMoreActivity.TYPE_DOCTOR;
		Intent intent = new Intent(context, SearchMoreActivity.class);
		intent.putExtra(SearchMoreActivity.KEYWORDS_KEY, keyword);
		intent.putExtra(SearchMoreActivity.TYPE_KEY, key);
		context.startActivity(intent);
	}


	private class Holder {
		private CommonItemView2 itemView;
		private TextView itemname;
		private LinearLayout itemGroups;
		private TextView viewMore;
	}

	/**
	 * Joins tag names with "、" and drops the trailing separator, e.g. names A and B build "A、B、"
	 * and return "A、B". A null list returns "", and an empty list returns "" through the length
	 * check.
	 */
	private String getTagName(List<FDTagsBean> tags) {
		StringBuffer stringBuffer = new StringBuffer();
		if (tags == null) {
			return "";
		}
		for (FDTagsBean fdTagsBean : tags) {
			stringBuffer.append(fdTagsBean.getName() + "、");
		}
		if (stringBuffer.length() == 0) {
			return stringBuffer.toString();
		}
		return stringBuffer.substring(0, stringBuffer.length() - 1);
	}


}
