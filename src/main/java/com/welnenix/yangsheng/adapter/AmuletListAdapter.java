/*
 * Shows AmuletListBean items in a RecyclerView, drawing the row at currentIndex with its selected
 * image and blue text and every other row with its unselected image and black text. Data arrives
 * through addData, which appends and redraws; clearData empties the list without notifying. A tap
 * on a row that is not current goes to the listener set by setOnItemCLickListener, and then all
 * rows are rebound. currentIndex changes only through setCurrentIndex, so the highlight moves only
 * if that is called before the rebind.
 */
package com.welnenix.yangsheng.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.AmuletListBean;
import com.welnenix.yangsheng.util.MyOnItemClickListener;
import com.welnenix.yangsheng.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AmuletListAdapter extends RecyclerView.Adapter<AmuletListAdapter.ViewHolder> {

    private List<AmuletListBean> arr = new ArrayList<>();
    private MyOnItemClickListener itemClickListener;
    /**
     * Position of the highlighted row, starting at the first row; it is compared with int
     * positions by unboxing.
     */
    private Integer currentIndex = 0 ;

    @NonNull
    @Override
    public AmuletListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_amulet_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AmuletListAdapter.ViewHolder holder, final int position) {

        final AmuletListBean item = arr.get(holder.getAdapterPosition());

        if(currentIndex == position){
            holder.img.setImageResource(item.getSelectImg());
            holder.name.setTextColor(Color.parseColor("#1D81CF"));
        }else{
            holder.img.setImageResource(item.getUnSelectImg());
            holder.name.setTextColor(Color.parseColor("#000000"));
        }
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // Tapping the row that is already current does nothing: there is no callback and
                // no rebind.
                if(currentIndex == holder.getAdapterPosition()){
                    return;
                }
                // itemClickListener must be set before any tap reaches this point, because it is
                // called without a null check.
                itemClickListener.OnItemClickListener(holder.itemView, holder.getAdapterPosition(), item);

                // Rebinds every row so that each selected or unselected look follows currentIndex
                // as it stands after the listener returns.
                notifyDataSetChanged();
            }
        });
    }
    public void setCurrentIndex(Integer currentIndex){
        this.currentIndex = currentIndex;
    }
    public int getCurrentIndex(){
        return currentIndex;
    }

    public void setOnItemCLickListener(MyOnItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if(arr == null){
            return 0;
        }
        return arr.size();
    }



    static class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView img;
        protected TextView name;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            name = (TextView) view.findViewById(R.id.name);
        }

    }

    public void addData(List<AmuletListBean> data) {
        // Appends to the existing rows rather than replacing them; call clearData first to replace
        // the rows.
        arr.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData(){
        // Sends no notification, so follow with addData or another notify call before the list
        // next lays out.
        arr.clear();
    }

}
