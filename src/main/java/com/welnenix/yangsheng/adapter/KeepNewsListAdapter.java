/*
 * Binds health-news search results (KeepInfoBean) into rows, using the inflater, list, context,
 * keyword and item-click listener inherited from the multi-layout base adapter. Each row gets its
 * title passed through getHtmlText with the current keyword, and its head image URL goes to
 * ImageLoaderUtils with the row's icon view. A tap on the row forwards its position and bean to
 * the click listener.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.base.CommMoreLayoutRecyclerAdapter;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.util.ImageLoaderUtils;

import java.util.List;

/** 搜索结果: 养生资讯列表. */
public class KeepNewsListAdapter extends CommMoreLayoutRecyclerAdapter<KeepInfoBean> {

    public KeepNewsListAdapter(Context context, List<KeepInfoBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder initCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this same row layout, and attachToRoot is false so that
        // RecyclerView attaches the row itself.
        return new Holder(mInflater.inflate(R.layout.expand_search_ys_news_child_item, parent, false));
    }

    @Override
    protected void initBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        final KeepInfoBean bean = mList.get(position);
        h.title.setText(getHtmlText(bean.getTitle(), keyword));
        ImageLoaderUtils.loadImageInGlide(mContext, bean.getHeadImgUrl(), h.icon);
        // A new listener is set on each bind, so a tap reports the position and bean from the
        // latest bind; taps do nothing while no item-click listener is set.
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
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_ys_news_child_title);
            icon = itemView.findViewById(R.id.iv_ys_news_child_icon);
        }
    }
}
