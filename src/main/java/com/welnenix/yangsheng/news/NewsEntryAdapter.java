/*
 * BaseAdapter over a list the caller owns; it keeps the reference, so changes to that list show
 * after notifyDataSetChanged. Each row reuses convertView when given and sets the title, gray if
 * the tag equals CenterOfNewsActivity.READ_TAG and black otherwise. It then resets the icon to a
 * placeholder and starts an AsyncLoadImage for the head image.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

import java.io.File;
import java.util.List;

/**
 * 资讯列表的行: 题图 (存入 cache 目录) 和标题; 已读的标题显示为灰色.
 */
public class NewsEntryAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsEntry> mList;
	private File mCache;

	public NewsEntryAdapter(Context context, List<NewsEntry> list, File cache, Pull2RefreshListView listView) {
		mContext = context;
		mList = list;
		mCache = cache;
	}

	public List<NewsEntry> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_search_ys_news_child_item, parent, false);
		}
		NewsEntry entry = mList.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.tv_ys_news_child_title);
		title.setText(entry.getTitle());
		// The colour is set on every bind, because a recycled row keeps the previous entry's
		// colour otherwise.
		title.setTextColor(mContext.getResources().getColor(
				CenterOfNewsActivity.READ_TAG.equals(entry.getTag()) ? R.color.gray : R.color.black));
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_ys_news_child_icon);
		// Reset before loading, so a recycled row does not show the previous entry's picture while
		// the new one loads.
		icon.setImageResource(R.drawable.defuat_load_pic);
		// AsyncLoadImage retags the view with this URL, so a late result meant for the row's
		// earlier entry is dropped.
		new AsyncLoadImage(icon, entry.getHeadImgUrl(), mCache, null);
		return convertView;
	}
}
