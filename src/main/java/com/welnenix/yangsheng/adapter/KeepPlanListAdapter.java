/*
 * Binds health-plan search results (KeepPlanBean) into rows with a title and a description, using
 * the inflater, list, keyword and click listener inherited from the multi-layout base adapter.
 * Both texts go through getHtmlText with the current keyword, and a row tap forwards the position
 * and bean to the item-click listener when one is set.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.KeepPlanBean;

import java.util.List;

/** 搜索结果: 养生方案列表. */
public class KeepPlanListAdapter extends CommMoreLayoutRecyclerAdapter<KeepPlanBean> {

    public KeepPlanListAdapter(Context context, List<KeepPlanBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder initCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.expand_search_ys_plan_child_item, parent, false));
    }

    @Override
    protected void initBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        final KeepPlanBean bean = mList.get(position);
        h.title.setText(getHtmlText(bean.getName(), keyword));
        // The description falls back in order from intro to zhengzhuang to gaishu, where
        // TextUtils.isEmpty counts null and "" alike. For example, an empty intro with zhengzhuang
        // "A" shows "A", and when both are empty gaishu is shown, even if it is null.
        String intro = bean.getIntro();
        if (TextUtils.isEmpty(intro)) {
            intro = TextUtils.isEmpty(bean.getZhengzhuang()) ? bean.getGaishu() : bean.getZhengzhuang();
        }
        // A null result becomes the empty string before getHtmlText, so a plan with all three
        // fields missing shows a blank description.
        h.desc.setText(getHtmlText(intro == null ? "" : intro, keyword));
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
        final TextView desc;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_ys_plan_child_title);
            desc = itemView.findViewById(R.id.tv_ys_plan_child_desc);
        }
    }
}
