/*
 * Shows Moxa210 entries as RecyclerView rows, each with a trimmed name, an address and a connect
 * button. A button click reports the row's address through OnActionListener, and the caller
 * decides what to do with it. The adapter owns its list. insertData, replaceData and clearData
 * notify the RecyclerView themselves. setData only copies the items, so the caller must refresh
 * the view after calling it.
 */
package com.welnenix.ble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.ble.data.Moxa210;
import com.welnenix.moxa.R;

import java.util.ArrayList;
import java.util.List;

public class Moxa210ListAdapter extends RecyclerView.Adapter<Moxa210ListAdapter.ItemViewHodler> {

    private Context context;
    /**
     * Starts non-null. getData returns this same list, so callers who change it must also notify
     * the adapter.
     */
    private List<Moxa210> moxa210List = new ArrayList<>();
    private OnActionListener onActionListener;

    public Moxa210ListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ItemViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_moxa210, parent,false);
        return new ItemViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHodler holder, int position) {
        final Moxa210 moxa210 = moxa210List.get(position);
        if (moxa210 == null){
            return;
        }
        String name = moxa210.getName();
        // Drops the first six characters of the name. For example, "ABCDEF12" shows as "12". A
        // null name, or one of six characters or fewer, shows as an empty label.
        if (TextUtils.isEmpty(name) || name.length() <= 6){
            name = "";
        } else {
            name = name.substring(6);
        }
        holder.name.setText(name);
        holder.address.setText(moxa210.getAddress());
        // Button text reads "Connected" when the entry is connected and "Connect" otherwise.
        holder.mConnectBtn.setText(moxa210.isConnect()?"已连接":"连接");
        // The listener is read at click time, so one set after binding still receives clicks. The
        // captured moxa210 is the entry bound to this row.
        holder.mConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null){
                    onActionListener.onConnectAction(moxa210.getAddress());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moxa210List != null ? moxa210List.size() : 0;
    }

    public List<Moxa210> getData(){
        return moxa210List;
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list. A
     * null argument just empties it. No notify is sent.
     */
    public void setData(List<Moxa210> moxa210List) {
        if (this.moxa210List == null){
            this.moxa210List = new ArrayList<>();
        }
        if (this.moxa210List.size() > 0){
            this.moxa210List.clear();
        }
        if (moxa210List != null){
            this.moxa210List.addAll(moxa210List);
        }
    }

    public void insertData(Moxa210 moxa210){
        if (this.moxa210List == null){
            this.moxa210List = new ArrayList<>();
        }
        if (moxa210 != null){
            this.moxa210List.add(moxa210);
            // Only the new last position is announced, because the item is always appended at the
            // end.
            notifyItemInserted(moxa210List.size() - 1);
        }
    }

    public void replaceData(Moxa210 moxa210){
        if (moxa210List != null && moxa210List.size() > 0 && moxa210 != null){
            for (int i = 0; i < moxa210List.size(); i++) {
                // Matches on address and needs a non-null address on the incoming item. Only the
                // first match is replaced. If nothing matches, the list is unchanged.
                if (moxa210.getAddress().equals(moxa210List.get(i).getAddress())) {
                    moxa210List.set(i, moxa210);
                    break;
                }
            }
            // Refreshes every row, whether or not a match was found.
            notifyItemRangeChanged(0, moxa210List.size());
        }
    }

    public void clearData(){
        if (moxa210List != null && moxa210List.size() > 0){
            moxa210List.clear();
        }
        // Notifies even when the list was already empty.
        notifyDataSetChanged();
    }

    /**
     * Looks up the three row views once, so binding doesn't repeat the findViewById calls.
     */
    public static class ItemViewHodler extends RecyclerView.ViewHolder{

        private TextView name;
        private TextView address;
        private Button mConnectBtn;

        public ItemViewHodler(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_name);
            address = itemView.findViewById(R.id.tv_item_address);
            mConnectBtn = itemView.findViewById(R.id.btn_item_connect);
        }
    }

    public interface OnActionListener{
        void onConnectAction(String address);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }
}
