/*
 * Lists DiseaseBean rows in a RecyclerView, optionally preceded by one header view at adapter
 * position 0. When a header is set, the item count is the data size plus one, and each row's data
 * index is its layout position minus one. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all depend on whether mHeaderView is non-null. Each row shows a disease name with either its
 * sub-names or a fallback text, plus a trailing icon chosen by whether sub-names exist. A tap
 * passes the data index and the item to the listener.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.DiseaseBean;

import java.util.ArrayList;
import java.util.List;

public class BranchDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DiseaseBean> mData;
    private OnItemClickListener mListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;

    public BranchDetailAdapter(Context context, List<DiseaseBean> data){
        mContext = context;
        // Copies the caller's list so that later changes to it do not alter the rows; a null list
        // would throw here.
        mData = new ArrayList<DiseaseBean>();
        mData.addAll(data);
    }
    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<DiseaseBean> data){
        // Replaces the rows in place; a null list leaves the adapter empty rather than failing.
        mData.clear();
        if(data != null){
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
    public void setHeaderView(View headerView,int index){
        // Only index 0 stores the header; any other index stores nothing but still reports an
        // insertion at that index.
        if(index == 0){
            this.mHeaderView = headerView;
        }
        notifyItemInserted(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while a header view exists; without one, every position is
        // a normal row.
        if (position == 0&&mHeaderView!=null){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mHeaderView!=null&&viewType == TYPE_HEADER) {
            // The same header view instance is wrapped each time a header holder is created.
            return new HolderHeader(mHeaderView);
        }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item2, parent, false);
            return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The header has no data to bind.
        if(getItemViewType(position) == TYPE_HEADER){
            return;
        }
        // For example, with a header, layout position 3 maps to mData index 2; without a header it
        // maps to index 3.
        final int pos= getRealPosition(holder);
        final DiseaseBean item = mData.get(pos);

        Holder diseaseHolder = (Holder) holder;

        diseaseHolder.disease_name.setText(item.getDiseseName());
        // The ending ellipsis is set only when there is at most one sub-name; with more, the
        // ellipsize setting stays as the layout or an earlier binding of this recycled holder left
        // it.
        if(item.getSubName()!=null && item.getSubName().size()<=1){
            diseaseHolder.sub_content.setEllipsize(TextUtils.TruncateAt.END);
        }
        if(item.getSubName() == null){
            diseaseHolder.sub_content.setText(item.getTmpContent());
        }else{
            diseaseHolder.sub_content.setText(item.getSubNamesString());
        }

        diseaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is called unchecked, so it must be set before the first tap; pos is
                // captured at bind time.
                mListener.onItemClick(pos,item);
            }
        });
        if(item.getSubName()!=null){
            // The "more" icon marks items with sub-names, and "arrows" marks items without them.
            diseaseHolder.return_right.setImageResource(R.drawable.more);
        }else{
            diseaseHolder.return_right.setImageResource(R.drawable.arrows);
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null? position : position-1;
    }
    @Override
    public int getItemCount() {
        int itemCount = mData.size();
        // For example, five diseases plus a header give six positions.
        return mHeaderView == null ? itemCount : itemCount +1;
    }
    class HolderHeader extends RecyclerView.ViewHolder {
        public HolderHeader(View itemView) {
            super(itemView);
        }
    }
    class Holder extends RecyclerView.ViewHolder {
        TextView disease_name;
        TextView sub_content;
        ImageView return_right;
        public Holder(View itemView) {
            super(itemView);
            disease_name = itemView.findViewById(R.id.disease_name);
            sub_content = itemView.findViewById(R.id.sub_content);
            return_right = itemView.findViewById(R.id.return_right);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int pos, DiseaseBean item);
    }
}
