/*
 * Binds health-knowledge search results (KnowledgeBean) into title-only rows, using the inflater,
 * list, keyword and click listener inherited from the multi-layout base adapter. The title goes
 * through getHtmlText with the current keyword, and a row tap forwards the position and bean to
 * the item-click listener when one is set.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.KnowledgeBean;

import java.util.List;

/** 搜索结果: 健康知识列表. */
public class KnowledgeListAdapter extends CommMoreLayoutRecyclerAdapter<KnowledgeBean> {

    public KnowledgeListAdapter(Context context, List<KnowledgeBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder initCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves every view type, and attachToRoot is false because RecyclerView
        // attaches the row.
        return new Holder(mInflater.inflate(R.layout.expand_search_knowledge_child_item, parent, false));
    }

    @Override
    protected void initBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        final KnowledgeBean bean = mList.get(position);
        h.title.setText(getHtmlText(bean.getTitle(), keyword));
        // Taps are ignored while no item-click listener is set.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position, bean);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_ys_knowledge_child_title);
        }
    }
}
