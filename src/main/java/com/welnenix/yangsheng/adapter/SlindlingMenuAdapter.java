package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.v2.R;

/**
 * 侧滑界面列表适配器
 */
public class SlindlingMenuAdapter extends BaseAdapter {
	
	private int[] itemImage;
	private String[] itemText;
	private Context context;
	
	public SlindlingMenuAdapter(Context context, int[] itemImage, String[] itemText) {
		this.context = context;
		this.itemImage = itemImage;
		this.itemText = itemText;

	}
	@Override
	public int getCount() {
		return itemImage.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gradview_menu, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.text = (TextView) convertView.findViewById(R.id.item_text);
			holder.redPoint = (TextView) convertView.findViewById(R.id.text_red_point);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.icon.setBackgroundResource(itemImage[position]);
		holder.text.setText(itemText[position]);

		if (MyApp.isInitJpush() && position == 0) {
			int messageCount = DatabaseMessage.getInstance(context).mQuery("0");
			if (messageCount > 0){
				if (messageCount > 99){
					holder.redPoint.setText("99+");
				}else {
					holder.redPoint.setText(messageCount+"");
				}
				holder.redPoint.setVisibility(View.VISIBLE);
			}else {
				holder.redPoint.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	class Holder{
		private ImageView icon;
		private TextView text;
		private TextView redPoint;
	}


}
