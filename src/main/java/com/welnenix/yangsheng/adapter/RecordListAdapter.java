package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.RecordBean;
import com.utils.UriUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends SwipeMenuAdapter<RecordListAdapter.RecordListHolder>{
    private static final String TAG = "RecordListAdapter";

    private List<RecordBean> mData = new ArrayList<>();

    private Context mContext;

    public RecordListAdapter(Context context) {
        mContext = context;
    }



    public void setData(List<RecordBean> data,String doctor_no) {
        EMClient.getInstance().chatManager().loadAllConversations(); // 加载会话列表
        for (RecordBean item : data) {
            String contacts_id = item.doctor_id + "_" + item.id;
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(contacts_id);
            if (doctor_no.equals(item.id) && conversation != null) {
                conversation.markAllMessagesAsRead();
            }
            if (conversation != null&&conversation.getLastMessage()!=null&&conversation.getLastMessage().isUnread()&&!doctor_no.equals(item.id)) {
                item.isRed = true;
            }else {
                item.isRed = false;
            }
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<RecordBean> data,String doctor_no) {
        EMClient.getInstance().chatManager().loadAllConversations(); // 加载会话列表
        for (RecordBean item : data) {
            String contacts_id = item.doctor_id + "_" + item.id;
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(contacts_id);
            if (conversation != null&&conversation.getLastMessage()!=null&&conversation.getLastMessage().isUnread()) {
                item.isRed = true;
            }else {
                item.isRed = false;
            }
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecordListHolder holder, int position) {
        RecordBean data = mData.get(position);
        holder.mTvDate.setText(data.ctime.split(" ")[0]);
        holder.mTvTime.setText(data.ctime.split(" ")[1]);
        holder.mTvDetail.setText(UriUtil.decode(data.symptom));
        if(data.isRed){
            holder.mTvState.setText(R.string.msg_unread);
            holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.red_1));
            holder.mItemView.setBackgroundColor(mContext.getResources().getColor(R.color.red_light));
        }else {
            switch (data.state) {
                case "0"://新问诊已指派,等待医生回复
                    holder.mTvState.setText(R.string.waitting_doctor);
                    holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.black_666));
                    holder.mItemView.setBackgroundColor(Color.WHITE);
                    break;
                case "1"://新问诊已指派,医生已读
                    holder.mTvState.setText(R.string.msg_read);
                    holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.black_666));
                    holder.mItemView.setBackgroundColor(Color.WHITE);
                    break;
                case "2"://新问诊,医生已回复
                    holder.mTvState.setText(R.string.msg_read);
                    holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.black_666));
                    holder.mItemView.setBackgroundColor(Color.WHITE);
                    break;
                case "3"://疑问列表中,超时自动关闭
                case "4"://疑问列表中,到访获赞后自动关闭
                case "5"://疑问列表中,被用户手动关闭
                    holder.mTvState.setText(R.string.closed);
                    holder.mTvState.setTextColor(mContext.getResources().getColor(R.color.black_666));
                    holder.mItemView.setBackgroundColor(Color.WHITE);
                    break;
            }
        }
        holder.mItemView.setTag(position);
    }

    @Override
    public int getItemViewType(int position) {
        return Integer.valueOf(mData.get(position).state);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_list, parent, false);
    }

    @Override
    public RecordListHolder onCompatCreateViewHolder(View contentView, int viewType) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    int position = (int) view.getTag();
                    mOnItemClickListener.onItemClick(view, position, mData.get(position));
                }
            }
        });
        return new RecordListHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<RecordBean> getData(){
        return mData;
    }

    class RecordListHolder extends RecyclerView.ViewHolder {

        public View mItemView;
        public TextView mTvDate;
        public TextView mTvTime;
        public TextView mTvDetail;
        public TextView mTvState;

        public RecordListHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            mTvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, RecordBean recordBean);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void addItemToTop(int position){
        if(mData!=null&&mData.size()>0){
            RecordBean data= mData.get(position);
            data.isRed =true;
            mData.remove(position);
            mData.add(0,data);
            notifyDataSetChanged();
        }
    }

    public void addItemToTop(int position,String state){
        if(mData!=null&&mData.size()>0){
            RecordBean data= mData.get(position);
            data.isRed =true;
            data.state=state;
            mData.remove(position);
            mData.add(0,data);
            notifyDataSetChanged();
        }
    }

    public void addItemToTop(int position,String state,String doctorId){
        if(mData!=null&&mData.size()>0){
            RecordBean data= mData.get(position);
            data.isRed =true;
            data.state=state;
            data.doctor_id=doctorId;
            mData.remove(position);
            mData.add(0,data);
            notifyDataSetChanged();
        }
    }
}
