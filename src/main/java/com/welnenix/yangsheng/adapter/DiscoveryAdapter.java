/*
 * Lists discovery entries, each with an icon, a title and an unread badge; entries tagged
 * "corporeity" also show a profile block with info and time. Rows are grouped by the first char of
 * each entry's sort letters, and the letter header is shown only on the first row of its group,
 * which the two SectionIndexer methods locate. updataView lets a caller refresh one visible row's
 * profile block in place and store the new item without redrawing the whole list.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.DiscoverItem;
import com.welnenix.yangsheng.v2.R;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter  implements SectionIndexer{
	private Context mContext;
	private List<DiscoverItem> list = null;
	
	public DiscoveryAdapter(Context mContext, List<DiscoverItem> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public void updateListView(List<DiscoverItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public List<DiscoverItem> getList() {
		return list;
	}
	
	public int getCount() {
		if(list == null) {
			return 0;
		}
		
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vv = convertView;
		ViewHolder holder = null;
		final DiscoverItem item = list.get(position);
		
		if (vv == null) {
			holder = new ViewHolder();
			vv = LayoutInflater.from(mContext).inflate(R.layout.item_discovery, null);
			holder.tvLetter = (TextView) vv.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) vv.findViewById(R.id.title);
			holder.icon = (ImageView) vv.findViewById(R.id.icon);
			holder.redPoint = (TextView) vv.findViewById(R.id.red_ponit);
			holder.profileLayout = (LinearLayout) vv.findViewById(R.id.item_profile_layout);
			holder.tvProfileInfo = (TextView) vv.findViewById(R.id.profile_info_tv);
			holder.tvProfileTime = (TextView) vv.findViewById(R.id.profile_time_tv);
			vv.setTag(holder);
		} else {
			holder = (ViewHolder) vv.getTag();
		}
		
		// 根据position获取首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置
		if (position == getPositionForSection(section)) {
			// The header shows only on the row where its group begins: with sort letters A, A, B,
			// rows 0 and 2 show it and row 1 hides it.
			holder.tvLetter.setVisibility(View.VISIBLE);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		
		//set icon
		holder.icon.setImageDrawable(item.getIcon());
		
		// For a doctor, the entry whose name equals the become_doctor string is relabelled with
		// the is_doctor string.
		if(MyApp.sUserInfo.isDoctor() && item.getName().equals(MyApp.getInstance().getString(R.string.become_doctor))){//影集用户身份为医生修改自己认证的名称
			holder.tvTitle.setText(MyApp.getInstance().getString(R.string.is_doctor));
		}else{
			holder.tvTitle.setText(item.getName());
		}
		
		//说说显示未读个数
		if(item.getRedNum() > 0){
			holder.redPoint.setVisibility(View.VISIBLE);
			// Counts of 100 or more show as "99+"; zero or below hides the badge.
			if(item.getRedNum()<100){
			holder.redPoint.setText(item.getRedNum()+"");
			}else{
				holder.redPoint.setText("99+");	
			}
		}else{
			holder.redPoint.setVisibility(View.GONE);
		}
		
		if (item.getTag().equals("corporeity")){			
			holder.profileLayout.setVisibility(View.VISIBLE);
			holder.tvProfileInfo.setText(item.getInfo());
			holder.tvProfileTime.setText(item.getTime());
		} else {
			// INVISIBLE rather than GONE keeps the block's space in the layout.
			holder.profileLayout.setVisibility(View.INVISIBLE);
		}
		
		return vv;
	}


	/**
	 * Returns the first index whose uppercased first sort char equals the section code, or -1 if
	 * none matches. Section values are char codes, so 'A' arrives as 65.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A row's section is the char code of the first char of its sort letters; the list must be set
	 * and the position valid.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}
	
	
	/**
	 * Reduces a string to its trimmed first char, uppercased, or to "#" when that char is not A to
	 * Z: " bob" gives "B" and "1x" gives "#". The trimmed string needs at least one char.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public void updataView(int itemIndex, ListView listView, DiscoverItem item){
		int firstVisi = listView.getFirstVisiblePosition();
		int lastVisi = listView.getLastVisiblePosition();
		int pos = 0;
		
		// Only a visible row is touched, and its child index counts from the first visible
		// position: item 12 with 10 first visible is child 2. The list entry is replaced in every
		// case, so later binds show the new item.
		if(itemIndex >= firstVisi && itemIndex <= lastVisi){
			pos = itemIndex - firstVisi;
			View v = listView.getChildAt(pos);
			ViewHolder holder = (ViewHolder) v.getTag();
			
			if (item.getTag().equals("corporeity")){				
				holder.profileLayout.setVisibility(View.VISIBLE);
				holder.tvProfileInfo.setText(item.getInfo());
				holder.tvProfileTime.setText(item.getTime());
			} else {
				holder.profileLayout.setVisibility(View.INVISIBLE);
			}
			
		}
		
		list.set(itemIndex, item);
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView icon;
		TextView redPoint;
		LinearLayout profileLayout;
		TextView tvProfileInfo;
		TextView tvProfileTime;
	}
}
