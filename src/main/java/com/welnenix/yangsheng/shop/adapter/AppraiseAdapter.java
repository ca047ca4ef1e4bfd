/*
 * Builds one review row per cart item, with the product image, the product name and an input box.
 * Text typed in each box is kept in mAppraises by row position, so it survives recycling when rows
 * scroll off and back. getView writes the saved text back into the box. The constructor copies the
 * given items into a new list.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中商品评价的适配器.
 *
 */
public class AppraiseAdapter extends ArrayListAdapter<CartItem> {
	private DisplayImageOptions mOptions = null;
	/**
	 * Maps row position to the typed text. A row with no entry gives null, which setText shows as
	 * empty.
	 */
	private SparseArray<String> mAppraises = new SparseArray<String>();
	
	public AppraiseAdapter(Context context, List<CartItem> list) {
		super(context);
		
		mList = new ArrayList<CartItem>();
		// A null list leaves the adapter empty.
		if (list != null) {
			for (CartItem goodsItem : list) {
				mList.add(goodsItem);
			}
		}
		
		mOptions = onCreateImageOptions();
	}

	public DisplayImageOptions onCreateImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new RoundedBitmapDisplayer(3))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
	
	@Override
	public CartItem getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_comment_item, null);
			vh = new ViewHolder();
			
			vh.mProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
			vh.mProductName = (TextView) convertView.findViewById(R.id.product_name);
			vh.mAppraiseEt = (EditText) convertView.findViewById(R.id.et_content);
			// The watcher reads holder.mPosition each time text changes, so it saves under
			// whichever row the recycled view shows now.
			final ViewHolder holder = vh;
			vh.mAppraiseEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Runs on every edit, including the setText call in getView.
					mAppraises.put(holder.mPosition, s.toString());
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// set item info.
		CartItem cartItem = getItem(position);
		Product pd = cartItem.getProduct();
		ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(pd.getImageUrl(), vh.mProductIcon, mOptions);
		vh.mProductName.setText(pd.getName());
		// Must come before setText: setText fires afterTextChanged, and with the old position the
		// restored text would overwrite the previous row's saved entry.
		vh.mPosition = position;
		vh.mAppraiseEt.setText(mAppraises.get(position));
		
		return convertView;
	}
	
	/**
	 * mPosition is the row this view currently shows, kept up to date by getView.
	 */
	private class ViewHolder {
		ImageView mProductIcon;
		TextView mProductName;
		EditText mAppraiseEt;
		int mPosition;
	}
}
