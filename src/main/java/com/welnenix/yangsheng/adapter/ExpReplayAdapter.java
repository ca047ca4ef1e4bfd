/*
 * Inflates item_moxa_exp_replay_img rows in a RecyclerView but writes nothing into them when
 * binding. The row count follows mList, which no shown member assigns, so getItemCount returns 0
 * while it stays null.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.welnenix.yangsheng.R;

import java.util.List;

public class ExpReplayAdapter extends RecyclerView.Adapter<ExpReplayAdapter.ViewHolder> {

    private Context mContext;

    private List<String> mList;

    @Override
    public ExpReplayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moxa_exp_replay_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpReplayAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
