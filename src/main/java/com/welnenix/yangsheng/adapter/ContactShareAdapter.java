/*
 * Shows a plain list of users. Each row has an avatar loaded from the user's avatar URL over a
 * default image, and a name that is the remark name when set and the nickname otherwise. setList
 * swaps the whole list and redraws, and a null list shows no rows.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.List;

public class ContactShareAdapter extends BaseAdapter {

	private Context context;
	
	private List<User> datas;
	
	public ContactShareAdapter (Context context) {
		this.context = context;
	}
	
	public void setList(List<User> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public User getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.item_contact_share, null);
			holder.headicon = (RemoteImageView2) view.findViewById(R.id.image_headicon_contact_share);
			holder.nickname = (TextView) view.findViewById(R.id.text_nickname_contact_share);
			view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}
		
		User user = datas.get(position);
		
	    // The default goes in first so a recycled row starts from it rather than from the previous
	    // user's picture.
	    holder.headicon.setDefaultImage(R.drawable.login_icon_2, false);
	    
	    holder.headicon.setImageUrl(user.getAvatar());
		
		holder.nickname.setText(getRealName(user)); 
		
		return view;
	}

	/**
	 * Falls back to the nickname only when the remark name is null or empty.
	 */
	private String getRealName(User user){
		
		String isRemark = null;
		if(!TextUtils.isEmpty(user.getRemarkname())){
			isRemark = user.getRemarkname();
		} else {
			isRemark = user.getNickname();
		}
		
		return isRemark;
	}
	
	private class Holder {
		private RemoteImageView2 headicon; 
	    private TextView nickname; 
	}
}
