/*
 * Shows a RecyclerView list of equipment entries, each with a rounded image, a name, and one of
 * two layouts that marks whether it is the selected entry. setData appends entries one at a time.
 * The caller tracks the chosen entry in positionIndex, which the public helpers treat as one-based
 * (list index plus one), with -1 meaning none. A tap passes the row, its current position and its
 * entry to the listener from setOnItemCLickListener, so that listener must be set before any row
 * is clicked.
 */
package com.welnenix.yangsheng.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.EquipmentNewBean;
import com.welnenix.yangsheng.util.MyOnItemClickListener;
import com.welnenix.yangsheng.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MineEquipmentAdapter extends RecyclerView.Adapter<MineEquipmentAdapter.ViewHolder> {
    private List<EquipmentNewBean> eqData = new ArrayList<>();
    /**
     * One-based selection marker, where -1 means nothing is selected; onBindViewHolder compares it
     * with each entry's id rather than with the row index.
     */
    private int positionIndex = -1;
    private MyOnItemClickListener itemClickListener;
    /**
     * Captured from the parent in onCreateViewHolder so binding can load the row animation and
     * images; it stays null until the first holder is created.
     */
    private Context contexts = null;

    public MineEquipmentAdapter() {
    }

    public void setOnItemCLickListener(MyOnItemClickListener mOnItemCLickListener) {
        this.itemClickListener = mOnItemCLickListener;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public int getPositionIndex() {
        return this.positionIndex;
    }

    /**
     * Takes a one-based position, so getObj(1) returns the device of the first entry.
     */
    public BluetoothDevice getObj(int position) {
        return eqData.get(position - 1).getBluetoothDevice();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        contexts = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_moxibustion_equipment_list,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //添加动画
        holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.contexts,
                R.anim.recyclerview_anim));
        // Reads the entry at the holder's adapter position, which is where RecyclerView has placed
        // this holder for the current bind.
        EquipmentNewBean equipmentNewData = eqData.get(holder.getAdapterPosition());
        RoundedCorners roundedCorners = new RoundedCorners(10);
        RequestOptions options = RequestOptions.placeholderOf(R.color.btn_pressed_green_solid)
                .transform(roundedCorners);
        Glide.with(contexts).load(equipmentNewData.getImg())
                .apply(options)
                .into(holder.img);
        holder.name.setText(equipmentNewData.getName());
        // Only the entry whose id equals positionIndex shows the connected layout, and every other
        // row shows the disconnected one; both branches set both views because holders are reused
        // between entries.
        if(this.positionIndex == equipmentNewData.getId()){
            holder.showLin.setVisibility(View.VISIBLE);
            holder.hideLin.setVisibility(View.GONE);
        }else {
            holder.showLin.setVisibility(View.GONE);
            holder.hideLin.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // getAdapterPosition is read at click time, so the reported position reflects
                // inserts or removals after binding, while the entry is the one captured when the
                // row was bound.
                itemClickListener.OnItemClickListener(holder.itemView, holder.getAdapterPosition(), equipmentNewData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eqData.size();
    }

    public void setData(EquipmentNewBean bean) {
        eqData.add(bean);
        // Announces only the new last row, so existing rows are not rebound.
        notifyItemInserted(eqData.size() - 1);
    }

    /**
     * For a positive one-based position, only the previous and new rows are refreshed: with
     * positionIndex 1, setIndex(3) rebinds rows 0 and 2. Zero or negative values are stored as
     * they are and the whole list is rebound.
     */
    public void setIndex(int position) {
        if (position > 0) {
            int before = this.positionIndex;
            this.positionIndex = position;
            notifyItemChanged(before - 1);
            notifyItemChanged(this.positionIndex - 1);
        } else {
            this.positionIndex = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the entry at a one-based position, clears the selection to -1 and rebinds every row;
     * non-positive positions do nothing.
     */
    public void deleteIndex(int position) {
        if (position > 0) {
            eqData.remove(position - 1);
            this.positionIndex = -1;
            notifyDataSetChanged();
        }
    }


    public void clearData() {
        eqData.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes a caller makes through it skip the notify calls.
     */
    public List<EquipmentNewBean> getAllData() {
        return this.eqData;
    }

    /**
     * One-based lookup that returns null when out of range: with three entries, positions 1 to 3
     * map to indices 0 to 2, while 0 and 4 return null.
     */
    public EquipmentNewBean getConnectData(int position) {
        if (position > 0 && eqData.size() > position - 1 ) {
            return eqData.get(position - 1);
        } else {
            return null;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img;
        protected TextView name;
        protected LinearLayout showLin;
        protected LinearLayout hideLin;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.new_equipment_img);
            name = itemView.findViewById(R.id.new_equipment_name);
            showLin = itemView.findViewById(R.id.new_equipment_connected);
            hideLin = itemView.findViewById(R.id.new_equipment_disconnected);
        }
    }
}
