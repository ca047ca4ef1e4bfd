/*
 * Adapts a list of products into image tiles, one rounded product picture per row. The constructor
 * builds the image-loading options once, and each getView call reuses them to load the product's
 * image URL into the row's ImageView. The backing list grows or empties through addItem, addAll
 * and clear. Call setSize before rows are inflated, because tile size is applied only to newly
 * created rows.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Random;

public class ProductAdapter extends ArrayListAdapter<Product> {
    private Random random = new Random();
    private DisplayImageOptions mDisplayImageOptions;
    private int mItemWidth;
    private int mItemHeight;
    /**
     * Built by setSize from the width and height, and null until then.
     */
    private AbsListView.LayoutParams mParams;

    public ProductAdapter(Context context) {
        this(context, new ArrayList<Product>());
    }

    public ProductAdapter(Context context, ArrayList<Product> list) {
        super(context);
        mList = list;
        mDisplayImageOptions = onCreateImageOptions();
    }

    /**
     * Creates the backing list on first use, so adding works even if the list was never set.
     */
    public void addItem(Product product) {
        if (mList == null) {
            mList = new ArrayList<Product>();
        }
        mList.add(product);
        notifyDataSetChanged();
    }

    /**
     * Unlike addItem, this does nothing when no backing list exists yet, and it skips the refresh
     * for a null or empty batch.
     */
    public void addAll(ArrayList<Product> list) {
        if (mList == null || list == null || list.isEmpty())
            return;
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        // An already empty list returns early, so no needless redraw is triggered.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mList.clear();
        notifyDataSetChanged();
    }

    // Items use the requested size.
    public void setSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
        // Only rows inflated after this call get these params, since getView applies them only
        // when it creates a row; recycled rows keep their old size.
        mParams = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
    }

    /**
     * Called once from the constructor. One placeholder covers loading, an empty URI and failure.
     * Images are stretched to the exact view size with 3-pixel corners and cached in memory and on
     * disk.
     */
    public DisplayImageOptions onCreateImageOptions() {
        int corner = 3;
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new RoundedBitmapDisplayer(corner))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public Product getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @SuppressWarnings("unused")
    private int generateColor() {
        int r = random.nextInt(256);
        int g = random.nextInt(256);
        int b = random.nextInt(256);
        return Color.rgb(r, g, b);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	 ViewHolder holder = null;
         if (convertView == null) {
             holder = new ViewHolder();
             convertView = LayoutInflater.from(mContext).inflate(
                     R.layout.shop_product_item, null);
             // The item layout's root view is the image itself
             holder.mProductIcon = (ImageView) convertView;
             
             holder.mProductIcon.setLayoutParams(mParams);
             convertView.setTag(holder);
         } else {
             holder = (ViewHolder) convertView.getTag();
         }
         // The image is rebound on every call because a recycled row may still show its previous
         // product's picture.
         Product product = getItem(position);
         ImageLoader.getInstance().displayImage(product.getImageUrl(),
                 holder.mProductIcon, mDisplayImageOptions);

         return convertView;
	}

    /**
     * Picks one watermark by priority: new wins over best, best over hot, and an item with none of
     * these gets a transparent background.
     */
    private void bindData(ViewHolder holder, int position) {
        Resources res = mContext.getResources();
        Product item = getItem(position);
        
        holder.mProductName.setText(item.getName());
        holder.mAttentionNum.setText(res.getString(R.string.attention_num, item.getAttentionNum()));
        holder.mProductPrice.setText(getStyledText(res, R.string.unit_price, Formatter.halfUp(item.getUnitPrice())));
        if (item.isNew()) {
            holder.mWatermark.setBackgroundResource(R.drawable.watermark_new);
        } else if (item.isBest()) {
            holder.mWatermark.setBackgroundResource(R.drawable.watermark_best);
        } else if (item.isHot()) {
            holder.mWatermark.setBackgroundResource(R.drawable.watermark_hot);
        } else {
            holder.mWatermark.setBackgroundResource(R.drawable.transparent_bg);
        }
        ImageLoader.getInstance().displayImage(item.getImageUrl(),
                holder.mProductIcon, mDisplayImageOptions);
    }

    /**
     * Formats the resource with the arguments first, then parses the result as HTML so markup in
     * the resource becomes styling.
     */
    private CharSequence getStyledText(Resources res, int id, Object... args) {
        return Html.fromHtml(res.getString(id, args));
    }

    class ViewHolder {
        TextView mProductName;
        ImageView mProductIcon;
        ImageView mWatermark;
        TextView mAttentionNum;
        TextView mProductPrice;
    }

}
