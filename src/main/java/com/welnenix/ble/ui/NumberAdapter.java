/*
 * Supplies a RecyclerView with a fixed run of 19 numbers, 38 through 56, one per row, each shown
 * in a TextView sized from a shared layout template. setItemSize changes that template and
 * rebinds, and findNumberPosition maps a number back to its row.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.moxa.R;

public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int[] numbers;
    /**
     * Template size for every row. Views always get a copy, so changing it does not alter existing
     * views until they are bound again.
     */
    private RecyclerView.LayoutParams mLp;

    public NumberAdapter(Context context) {
        mLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 44 - 26 + 1 gives 19 slots, and slot i holds i + 38, so slot 0 is 38 and slot 18 is 56.
        numbers = new int[44 - 26 + 1];

        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = i + 26 + 12;
        }
    }

    /**
     * Returns without a refresh when the size is unchanged; otherwise every row is rebound and
     * picks up the new size in onBindViewHolder.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        if (mLp.width == itemWidth && mLp.height == itemHeight) {
            return;
        }
        mLp.width = itemWidth;
        mLp.height = itemHeight;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NumberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own size params are not used; the copied
        // template sets the size instead.
        View view = inflater.inflate(R.layout.moxi_temp_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(mLp));
        return new NumberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberHolder holder, int position) {
        holder.mNumber.setText(String.valueOf(numbers[position]));
        // Recycled views may carry an older size, so they get a fresh copy of the template
        // whenever the width or height differs.
        if ((holder.itemView.getLayoutParams().height != mLp.height) || (holder.itemView.getLayoutParams().width != mLp.width)) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mLp));
        }
    }

    @Override
    public int getItemCount() {
        return numbers.length;
    }

    /**
     * Linear search that returns the row index, or -1 for a number outside 38 to 56; for example,
     * 40 gives 2.
     */
    public int findNumberPosition(int number) {
        for (int i = 0; i < numbers.length; i++) {
            if (number == numbers[i]) {
                return i;
            }
        }
        return -1;
    }

    public static class NumberHolder extends RecyclerView.ViewHolder {
        public TextView mNumber;

        public NumberHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must itself be a TextView, or this cast fails.
            mNumber = (TextView) itemView;
        }
    }
}
