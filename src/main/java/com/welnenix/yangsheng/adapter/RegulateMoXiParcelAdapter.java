/*
 * Binds a horizontal row of recommendations, each with a title and an image, and reports a tap on
 * a row through the shared RegulateListAdapter listener. It reads from a list owned by its caller:
 * RegulateListAdapter's holder refills that same list and then notifies this adapter.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.HotRecommendBean;
import com.welnenix.yangsheng.util.ImageLoaderUtils;

import java.util.List;

public class RegulateMoXiParcelAdapter extends RecyclerView.Adapter<RegulateMoXiParcelAdapter.MoXiParcelHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<HotRecommendBean> mList;
    private RegulateListAdapter.OnRegulateListAdapterListener mItemClickListener;

    public RegulateMoXiParcelAdapter(Context context, List<HotRecommendBean> list, RegulateListAdapter.OnRegulateListAdapterListener listener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // This keeps the caller's list itself, not a copy, so changes made by the caller appear
        // here after a notify.
        mList = list;
        mItemClickListener = listener;
    }

    @Override
    public MoXiParcelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoXiParcelHolder(mInflater.inflate(R.layout.recycler_regulate_moxi_parcel_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(MoXiParcelHolder holder, final int position) {
        final HotRecommendBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The same drawable resource is passed for both trailing image arguments.
        ImageLoaderUtils.loadImageInGlide(mContext, bean.getImgUrl(),
                holder.ivIcon, R.drawable.ajys_home_advertisement_picture,
                R.drawable.ajys_home_advertisement_picture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The handler reports the position and bean captured when the row was bound.
                    mItemClickListener.onHotRecommendItemClick(v, position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the list's size, which is 0 for an empty list.
        return mList.size() == 0 ? 0 : mList.size();
    }

    protected static class MoXiParcelHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvTitle;
        private ImageView ivIcon;

        public MoXiParcelHolder(View view) {
            super(view);
            itemView = view;
            ivIcon = (ImageView) view.findViewById(R.id.iv_regulate_moxi_parcel_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_regulate_moxi_parcel_title);
        }
    }
}
