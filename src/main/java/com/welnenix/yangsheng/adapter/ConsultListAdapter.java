/*
 * Shows consultation questions in a RecyclerView, each row holding a title and an optional profile
 * text. The adapter owns its list: setData replaces the contents, addData appends, and getmData
 * exposes the live list. Each row view stores its bound position as a tag, and the click listener
 * attached in onCreateViewHolder passes that position to the OnItemClickListener.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.QuestionBean;
import com.welnenix.yangsheng.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultListAdapter extends RecyclerView.Adapter<ConsultListAdapter.ConsultListHolder> {

    private static final String TAG = "ConsultListAdapter";

    private Context mContext;
    private List<QuestionBean> mData;

    public ConsultListAdapter(Context context){
        mContext = context;
        mData = new ArrayList<>();
    }

    public List<QuestionBean> getmData(){
        return mData;
    }

    /**
     * Clearing first means null or empty input leaves an empty list. The adapter refreshes in
     * every case.
     */
    public void setData(List<QuestionBean> qbs) {
        mData.clear();
        if(qbs != null && qbs.size() > 0){
            mData.addAll(qbs);
        }
        notifyDataSetChanged();
    }
    /**
     * Null or empty input changes nothing and triggers no refresh.
     */
    public void addData(List<QuestionBean> qbs) {
        if(qbs != null && qbs.size() > 0){
            mData.addAll(qbs);
            notifyDataSetChanged();
        }
    }

    @Override
    public ConsultListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View consultListView = LayoutInflater.from(mContext).inflate(R.layout.item_consult_list, parent, false);
        // The listener is attached once per created view. It reads the position from the tag at
        // click time, so a recycled view reports the position it was last bound to.
        consultListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
        return new ConsultListHolder(consultListView);
    }

    @Override
    public void onBindViewHolder(ConsultListHolder holder, int position) {
        QuestionBean qb = mData.get(position);
        if (qb != null) {
            String title = qb.title;
            String content;
            // textArea is preferred unless it is empty or the literal string "null", in which case
            // content is used.
            if(TextUtils.isEmpty(qb.textArea) || qb.textArea.equals("null")){
                content = qb.content;
            }else {
                content = qb.textArea;
            }

            holder.mTvQuestion.setText(title);
            if(TextUtils.isEmpty(content)){
                holder.mTvQuestionProfile.setVisibility(View.GONE);
            }else{
                // Each "<br>" becomes a line break, so "a<br>b" shows on two lines. An empty
                // profile hides the view instead.
                content = content.replaceAll("<br>","\n");
                holder.mTvQuestionProfile.setVisibility(View.VISIBLE);
                holder.mTvQuestionProfile.setText(content);
            }
            // This tag is what the click listener reads. It is set only for non-null items.
            holder.mItemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ConsultListHolder extends RecyclerView.ViewHolder {
        public View mItemView;
        public TextView mTvQuestion;
        public TextView mTvQuestionProfile;

        public ConsultListHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mTvQuestion = (TextView)itemView.findViewById(R.id.tv_question);
            mTvQuestionProfile = (TextView)itemView.findViewById(R.id.tv_question_profile);
        }
    }

    /**
     * While this is null, row clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
