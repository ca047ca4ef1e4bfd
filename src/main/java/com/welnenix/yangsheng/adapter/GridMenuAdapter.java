/*
 * Shows a list of GridMenu entries as rows. Each row has a name and either an icon or a text
 * value, plus a divider under every row except the last. A row is inflated once and its child
 * views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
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
import com.welnenix.yangsheng.bean.GridMenu;

import java.util.List;

public class GridMenuAdapter extends BaseAdapter {

	private List<GridMenu> mList;
	private LayoutInflater mInflater;

	public GridMenuAdapter(List<GridMenu> data,Context context){
		this.mList = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(mList == null)
			return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_grid_menu, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.diviler = convertView.findViewById(R.id.diviler);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		GridMenu menu = mList.get(position);
		// An icon resource of 0 marks an entry without an icon, and the text content is shown in
		// its place. Both visibilities are set in each branch because a recycled row may come from
		// the other kind.
		if(menu.getIconRes()==0){
			holder.icon.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(menu.getContent());
		}else{
			holder.icon.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			holder.icon.setImageResource(menu.getIconRes());
		}
		
		holder.name.setText(menu.getName());
		
		// The divider is hidden only on the final row. Every other row sets it back to visible, so
		// a reused former last row does not keep it hidden.
		if(mList != null && position == mList.size()-1){
			holder.diviler.setVisibility(View.GONE);
		}else
			holder.diviler.setVisibility(View.VISIBLE);

		return convertView;
	}

	class ViewHolder{
		public ImageView icon;
		public TextView name;
		public TextView content;
		public View diviler;
	}

}
