/*
 * Shows messages one per row with a speaker label, content and publish time, inflating the row
 * layout once and reusing its holder from the row tag. addItem and addItems append to the list,
 * creating it when null, and refresh the view; null or empty input is ignored without a refresh.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Message;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;

public class MessageAdapter extends ArrayListAdapter<Message> {
    
    public MessageAdapter(Context context) {
        super(context);
    }
    
    public void addItem(Message msg) {
        // A null message is dropped, so the list never holds null entries added here.
        if (msg == null) {
            return ;
        }
        
        if (mList == null) {
            mList = new ArrayList<Message>();
        }
        mList.add(msg);
        notifyDataSetChanged();
    }
    
    public void addItems(ArrayList<Message> msgs) {
        // An empty batch returns before any refresh, avoiding a needless redraw.
        if (msgs == null || msgs.isEmpty()) {
            return ;
        }
        
        if (mList == null) {
            mList = new ArrayList<Message>();
        }
        
        mList.addAll(msgs);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_message_list_item, null);
            holder.mSpeaker = (TextView) convertView.findViewById(R.id.speaker);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.mTime = (TextView) convertView.findViewById(R.id.publish_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The item from the base class is cast to Message, so the list must hold only Message
        // objects.
        Message msg = (Message) getItem(position);
        // isAdmin selects which of two string resources labels the speaker; both come from
        // resources, so they follow the device language.
        if (msg.isAdmin()) {
            holder.mSpeaker.setText(R.string.kefushuo);
        } else {
            holder.mSpeaker.setText(R.string.isay);
        }
        holder.mContent.setText(msg.getContent());
        holder.mTime.setText(msg.getPublishTime());
        return convertView;
    }

    class ViewHolder {
        TextView mSpeaker;
        TextView mContent;
        TextView mTime;
    }
}
