/*
 * Lists child entries in a RecyclerView, each with a rounded image and a text label. setData
 * appends a whole batch to the entries already held rather than replacing them. A tap forwards the
 * row view, its current position and its entry to the registered listener, then rebinds every row.
 * The context used for image loading is taken from the parent when holders are created, so it is
 * set before any bind runs.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.OtherChildBean;
import com.welnenix.yangsheng.util.MyOnItemClickListener;
import com.welnenix.yangsheng.util.NoDoubleClickListener;

import java.util.ArrayList;

public class MoxibustionOtherAdapter extends RecyclerView.Adapter<MoxibustionOtherAdapter.ViewHolder> {
    private MyOnItemClickListener itemClickListener;
    /**
     * Backing list that setData only ever appends to.
     */
    private ArrayList<OtherChildBean> arr = new ArrayList<>();
    private  Context context;

    public void setOnItemCLickListener(MyOnItemClickListener mOnItemCLickListener) {
        this.itemClickListener = mOnItemCLickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_moxibustion_other_child,
                parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the holder's adapter position to pick the entry that RecyclerView has assigned to
        // this holder.
        OtherChildBean otherChildBean = arr.get(holder.getAdapterPosition());
        // Applies a 10-pixel corner radius, and shows the green placeholder colour while the image
        // loads.
        RoundedCorners roundedCorners = new RoundedCorners(10);
        RequestOptions options = RequestOptions.placeholderOf(R.color.btn_pressed_green_solid)
                .transform(roundedCorners);
        Glide.with(context).load(otherChildBean.getImg())
                .apply(options)
                .into(holder.newOtherImg);
        holder.newOtherText.setText(otherChildBean.getStr());
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                itemClickListener.OnItemClickListener(holder.itemView, holder.getAdapterPosition(), otherChildBean);
                // Rebinds every row after the listener returns, so any change the listener made to
                // the entries appears on screen.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if(arr == null){
            return  0;
        }else {
            return arr.size();
        }
    }

    public void setData(ArrayList<OtherChildBean> arr){
        // Appends the incoming entries: two calls with two items each leave four rows.
        this.arr.addAll(arr);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView newOtherImg;
        protected TextView newOtherText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            newOtherImg = itemView.findViewById(R.id.new_other_img);
            newOtherText = itemView.findViewById(R.id.new_other_text);
        }
    }

}
