/*
 * Binds a list of JLAndPosition entries to RecyclerView rows, showing each entry's jLName in the
 * row's text view. Each ViewHolder installs its own click handler when created, and that handler
 * passes the row's adapter position to the listener set through setOnItemClickListener. The
 * adapter keeps the caller's list reference, so later changes to that list appear only after the
 * adapter is notified.
 */
package com.welnenix.jacupoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.bean.JLAndPosition;

import java.util.List;

public class JingLuoSelectAdapter extends RecyclerView.Adapter<JingLuoSelectAdapter.ViewHolder>{

    private List<JLAndPosition> mDataset;
    private LayoutInflater mInflater;
    /**
     * Stays null until setOnItemClickListener is called; until then, row clicks are ignored.
     */
    private onItemClickLister mItemClickLister;

    public void setOnItemClickListener(onItemClickLister itemClickListener) {
        this.mItemClickLister = itemClickListener;
    }

    public JingLuoSelectAdapter(Context context, List<JLAndPosition> mDatas) {
        this.mDataset = mDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_width and layout_height of the item layout's root are not
        // applied to the row.
        View inflate = mInflater.inflate(R.layout.item_jingluo_select, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final JingLuoSelectAdapter.ViewHolder holder, int position) {
        holder.mTextView.setText(mDataset.get(position).getjLName());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickLister != null){
                        // The position is read when the click happens, so a recycled holder
                        // reports the row it currently shows.
                        mItemClickLister.onItemClick(getPosition());
                    }
                }
            });
        }
    }

    public interface onItemClickLister{
        void onItemClick(int pos);
    }
}
