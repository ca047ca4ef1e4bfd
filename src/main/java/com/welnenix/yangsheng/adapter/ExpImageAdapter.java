/*
 * Shows image URLs in a RecyclerView. Each row's root view is forced to a square whose side is
 * worked out once from the screen width. The image is then loaded into that root view with a
 * placeholder.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.util.List;

public class ExpImageAdapter extends RecyclerView.Adapter<ExpImageAdapter.ViewHolder> {

    private List<String> mList;

    private Context mContext;

    private int width = 0;


    public ExpImageAdapter(Context context, List<String> data){
        mContext = context;
        this.mList = data;
        // Integer steps: four fifths of the screen width, split into three columns, minus 20. For
        // example, 1080 px gives 864, then 288, then 268 px.
        width = Utils.getWidthInPx(mContext) * 4 / 5 / 3 - 20;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moxa_exp_img,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getItemCount already returns 0 for a null list, so this guard only matters if the list
        // is nulled after rows are laid out.
        if(mList != null){
            // Uses AbsListView.LayoutParams on the item root, replacing whatever the inflater set,
            // so every cell is width by width.
            holder.itemView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            String url = mList.get(position);
            // Loads into holder.itemView, the inflated root, not the bound itemMoxaExpImg field.
            // The application instance is the loader context, not mContext.
            TopGlideLoader.with(MyApp.getInstance())
                    .url(url)
                    .placeHolder(R.drawable.ease_default_expression)
                    .scale(2)
                    .into(holder.itemView);

        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_moxa_exp_img)
        RemoteImageView2 itemMoxaExpImg;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
