/*
 * RecyclerView adapter that shows each HotRecommendKitBean's name and overview. Row taps go to the
 * item click listener. It uses mInflater, mList and mItemClickListener from
 * CommMoreLayoutRecyclerAdapter.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.HotRecommendKitBean;

import java.util.List;

/** 热门推荐套餐: 方案名与概述. */
public class HotRecommendKitAdapter extends CommMoreLayoutRecyclerAdapter<HotRecommendKitBean> {

    public HotRecommendKitAdapter(Context context, List<HotRecommendKitBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder initCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.expand_search_ys_plan_child_item, parent, false));
    }

    @Override
    protected void initBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        // The bean is captured so that a click passes the item bound to this row.
        final HotRecommendKitBean bean = mList.get(position);
        h.title.setText(bean.getName());
        h.desc.setText(bean.getGaishu());
        // The listener is rebuilt on every bind, so a recycled view reports its current position
        // and bean.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still gets taps.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
    }

    /**
     * Looks up the title and description views once per holder.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_ys_plan_child_title);
            desc = itemView.findViewById(R.id.tv_ys_plan_child_desc);
        }
    }
}
