/*
 * Backs a list of exactly three "add new friend" rows, each inflated from the item_add_new_friend
 * layout or taken from a recycled view the list hands back. The adapter holds only the context it
 * inflates with. getItem and getItemId carry no per-row data, so rows differ only by position.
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
import com.welnenix.yangsheng.util.ViewHolder;

public class AddNewFriendAdapter extends BaseAdapter{
	
	private Context context;

	public AddNewFriendAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed at three: the count comes from no data source, so the list always shows three
		// rows.
		return 3;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) 
		{
			// Inflated against the parent but not attached (false), so the list can attach it
			// itself; a recycled convertView skips this step.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_new_friend, parent, false);
		}
		
		ImageView head_icon	= (ImageView) ViewHolder.get(convertView, R.id.image_headicon_item_add_new_friends);
		ImageView sex		= (ImageView) ViewHolder.get(convertView, R.id.image_sex_item_add_newfriends);
		ImageView vip		= (ImageView) ViewHolder.get(convertView, R.id.image_vip_item_add_newfriends);
		TextView  name  	= (TextView)  ViewHolder.get(convertView, R.id.text_name_item_add_newfriends);
		TextView good_at	= (TextView)  ViewHolder.get(convertView, R.id.text_position_item_add_newfriends);
		TextView skill		= (TextView)  ViewHolder.get(convertView, R.id.text_skill_item_add_newfriends);
		TextView address	= (TextView)  ViewHolder.get(convertView, R.id.text_address_item_add_newfriends);

		return convertView;
	}

}
