/*
 * Shows a list of image paths as thumbnails, each with a delete button that removes its path from
 * the list. A tap on an image is passed to an optional OnItemClickListener with the position and
 * the path. setData supplies the list, and deletions act on that same list object, so the caller's
 * list shrinks as well.
 */
package com.welnenix.yangsheng.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; null shows no items.
     */
    private List<String> mUris;
    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_selected_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String path = mUris.get(position);
        Log.v("SelectedImageAdapter","onBindViewHolder: path="+path);
        // An empty path loads no image and attaches no click handlers for that row.
        if (!TextUtils.isEmpty(path)) {
            TopGlideLoader.with(MyApp.getInstance())
                    .url(path)
                    .placeHolder(R.drawable.icon_userimg)
                    .scale(1)
                    .into(holder.itemImage);
            holder.itemImageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners capture the position at bind time, so this bounds check keeps a
                    // stale position from removing past the end of the list.
                    if (mUris != null && position < mUris.size()) {
                        mUris.remove(position);
                        // After the removal, signalling a range change from this position rebinds
                        // the later rows so their listeners capture the shifted positions;
                        // otherwise a later row's delete button would remove the wrong path.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mUris.size());
                    }
                }
            });
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position,mUris.get(position));
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mUris == null ? 0 : mUris.size();
    }

    public void setData(List<String> mUris) {
        this.mUris = mUris;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.item_image_del)
        ImageView itemImageDel;

        public ViewHolder(View view) {
            super(view);
            // Fills itemImage and itemImageDel through the matching ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 图片条目点击监听
     */
    public interface OnItemClickListener {
        void onClick(int position,Object object);
    }

    /**
     * 设置图片条目的点击监听
     * @param listener  点击事件的监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
