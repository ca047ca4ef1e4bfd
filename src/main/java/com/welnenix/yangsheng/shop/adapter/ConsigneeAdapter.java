/*
 * Lists consignee addresses, one row per ConsigneeInfo, with name and contact info on the first
 * line and the address on the second. The list given to the constructor becomes the backing list;
 * addItem appends to it, creating it when null, and refreshes the view. Rows reuse a view holder
 * kept in the row tag.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

public class ConsigneeAdapter extends ArrayListAdapter<ConsigneeInfo> {

    public ConsigneeAdapter(Context context, ArrayList<ConsigneeInfo> infos) {
        super(context);
        // The caller's list itself is stored, so later changes through either reference change the
        // rows.
        mList = infos;
    }
    
    public void addItem(ConsigneeInfo info) {
        if (mList == null) {
            mList = new ArrayList<ConsigneeInfo>();
        }
        
        mList.add(info);
        notifyDataSetChanged();
    }

    @Override
    public ConsigneeInfo getItem(int position) {
        // Returns null when no list has been set; otherwise the position must be within the list.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("ConsigneeA", "pos:" + position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_addr_list_item, null);
            holder.mAddrInfo = (TextView) convertView.findViewById(R.id.addr_info);
            holder.mDelButton = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ConsigneeInfo info = getItem(position);
        // For name "A" and contact "123" the text is "A 123", a line break, then the address
        // object's toString.
        holder.mAddrInfo.setText(info.getName() + " " + info.getContactInfo() + "\n" + info.getAddress().toString());
        
        return convertView;
    }

    class ViewHolder {
        TextView mAddrInfo;
        Button mDelButton;
    }
}
