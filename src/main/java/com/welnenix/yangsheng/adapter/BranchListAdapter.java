/*
 * Lists KeMuItem entries in a RecyclerView with one highlighted row, the one at selectItem, which
 * starts at the first row. The highlighted row gets a blue background, the item's second image and
 * white text; the others get a white background, the first image and blue text. A tap makes that
 * row the selection, rebinds every row, and then reports the position and item to the listener.
 * The adapter keeps the caller's list rather than copying it.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.jx.bean.KeMuItem;

import java.util.List;

public class BranchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext =null;
    private List<KeMuItem> mDataList =null;
    private LayoutInflater mInflater = null;
    private OnItemClickListener mListener;
    /**
     * Index of the highlighted row; setSelectItem does not redraw by itself, so callers outside
     * the click handler must notify on their own.
     */
    private int selectItem = 0;
    public BranchListAdapter(Context context , List<KeMuItem> data) {
        mContext =context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataList =data;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item1, parent, false);
        return new Holder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final KeMuItem item = mDataList.get(position);

        Holder diseaseHolder = (Holder) holder;

        diseaseHolder.disease_img.setImageResource(item.getResId());
        diseaseHolder.disease_name.setText(item.getName());
        if (position == selectItem) {
            diseaseHolder.layout_item_branch.setBackgroundResource(R.color.blue_00);
            diseaseHolder.disease_img.setImageResource(item.getResId2());
            diseaseHolder.disease_name.setTextColor(Color.rgb(255, 255, 255));
        } else {
            diseaseHolder.layout_item_branch.setBackgroundResource(R.color.white);
            diseaseHolder.disease_img.setImageResource(item.getResId());
            diseaseHolder.disease_name.setTextColor(Color.rgb(29, 130, 210));
        }
        diseaseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the selection is updated and the rows are rebound before the
                // listener runs, so inside the listener getSelectItem() equals the tapped
                // position.
                setSelectItem(position);
                notifyDataSetChanged();
                // The listener is called unchecked, so it must be set before any tap.
                mListener.onItemClick(position,item);
            }
        });
    }


    class Holder extends RecyclerView.ViewHolder {
        TextView disease_name;
        ImageView disease_img;
        LinearLayout layout_item_branch;
        View dash_line;

        public Holder(View itemView) {
            super(itemView);
            disease_name = itemView.findViewById(R.id.disease_name);
            disease_img = itemView.findViewById(R.id.disease_img);
            layout_item_branch = itemView.findViewById(R.id.layout_item_branch);
            dash_line = itemView.findViewById(R.id.dash_line);
        }
    }

    /**
     * The position doubles as the id, so ids do not follow items when the data changes.
     */
    public long getItemId(int position) {
        return position;
    }
    public int getItemCount() {
        // Reads the caller's list directly; a null list given to the constructor would throw here.
        return mDataList.size();
    }
    public interface OnItemClickListener {
        void onItemClick(int pos, KeMuItem item);
    }
}
