/*
 * A RecyclerView adapter that lists question search results as text rows, turning <br> tags in
 * each title into line breaks. It reports row taps to an optional listener, passing the position
 * and the item. setData replaces the list and clearData empties it; both refresh every row.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.QuestionSearchResult;

import java.util.ArrayList;
import java.util.List;

public class QuestionSearchRecyclerViewAdapter extends RecyclerView.Adapter<QuestionSearchRecyclerViewAdapter.ViewHolder> {


    private Context mContext;
    private List<QuestionSearchResult.Data.QItem> mList;
    private OnItemClickListener onItemClickListener;

    public QuestionSearchRecyclerViewAdapter(Context context, List<QuestionSearchResult.Data.QItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params and leaves
        // adding the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String content = mList.get(position).getTitle();
        // A null or empty title sets empty text, so a recycled row does not show a previous title.
        if (!TextUtils.isEmpty(content)) {
            // For example, "a<br>b" becomes "a" and "b" on two lines.
            content = content.replaceAll("<br>", "\n");
            holder.itemSearchTv.setText(content);
        } else {
            holder.itemSearchTv.setText("");
        }

        // The click handler captures the position from bind time. It reads the listener and the
        // list only when clicked, so a listener set later still works.
        holder.itemSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position, mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setData(List<QuestionSearchResult.Data.QItem> datas) {
        // The old list is cleared in place, which also empties any caller holding it. Passing the
        // same list again skips the clear; otherwise the new data would be wiped.
        if (mList != null && mList != datas && mList.size() > 0) {
            mList.clear();
        }
        this.mList = datas;
        // A null argument becomes an empty list, so getItemCount and clicks never see null.
        if (mList == null) mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clearData() {
        // Clearing in place also empties the caller's list object that was handed to this adapter.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_search_tv)
        TextView itemSearchTv;
        @BindView(R.id.item_search_layout)
        LinearLayout itemSearchLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * With no listener (null), row clicks are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position, QuestionSearchResult.Data.QItem qItem);
    }
}
