/*
 * Lists the cart items of one order, each row showing product image, name, attribute text and a
 * unit price times quantity, with a buy-again button. getView recycles rows through a ViewHolder
 * and sets a fresh click listener on every bind, so the button reports the row's current position
 * to the MyOnClickListener given to setListener. Prices pass through a DecimalFormat fixed to two
 * decimals.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class OrderDetailAdapter extends ArrayListAdapter<CartItem> {
	public static final int MODE_VIEW = 1;
	public static final int MODE_MANAGE = 2;

	private int mCurrMode = MODE_VIEW;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoader mImageLoader;
	private DecimalFormat df;
	
	private class ViewHolder {
		TextView mPooductPrice;		//产品实际价格
		ImageView mProductIcon;		//商品图标
		TextView mProductName;		//商品名称
		TextView mProductDesc;		//商品描述
		Button mBuyAgain;			//再次购买按钮
	}

	public OrderDetailAdapter(Context context) {
		super(context);
		mDisplayImageOptions = onCreateImageOptions();
		mImageLoader = ImageLoader.getInstance();
		// The pattern keeps at least one integer digit and exactly two decimals, so 5 prints as
		// 5.00 and 0.5 as 0.50.
		df = new DecimalFormat("######0.00");
	}

	/**
	 * Does nothing on a null or empty list; otherwise it removes by position and redraws so later
	 * rows take their new positions.
	 */
	public void removeItem(int position) {
		if (mList != null && !mList.isEmpty()) {
			mList.remove(position);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns false without a redraw when the mode is unchanged, and true after switching.
	 */
	public boolean changeMode(int mode) {
		if (mCurrMode == mode) {
			return false;
		}

		mCurrMode = mode;
		notifyDataSetChanged();
		return true;
	}

	/**
	 * The empty drawable covers loading, empty URLs and failures; corners get radius 3 and images
	 * are cached in memory and on disk.
	 */
	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(3))
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public CartItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.shop_order_detail_item, null);

			holder.mPooductPrice = (TextView) view.findViewById(R.id.order_status);
			holder.mProductIcon = (ImageView) view.findViewById(R.id.product_icon);
			holder.mProductName = (TextView) view.findViewById(R.id.product_name);
			holder.mProductDesc = (TextView) view.findViewById(R.id.order_time);			
			holder.mBuyAgain = (Button) view.findViewById(R.id.buy_again);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Text and image are rebound on every call because a recycled row still shows its previous
		// item.
		CartItem cartItem = getItem(position);
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mImageLoader.displayImage(cartItem.getProduct().getImageUrl(),
				holder.mProductIcon, mDisplayImageOptions);

		holder.mProductName.setText(cartItem.getProduct().getName());
		holder.mProductDesc.setText(cartItem.getProduct().getAttrString());
		// Shows unit price and quantity only, e.g. price 8 and quantity 2 give ￥8.00x2; no line
		// total is computed.
		holder.mPooductPrice.setText("￥" + df.format(cartItem.getProduct().getSalePrice()) + "x" + cartItem.getQuantity());
		
		// A new listener on each bind keeps the captured position in step with the row. The null
		// check makes clicks do nothing until setListener is called.
		holder.mBuyAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onClick(v, position);
			}
		});
		return view;
	}
	
	/**
	 * Read at click time, not bind time, so a listener set after rows are drawn still takes
	 * effect.
	 */
	private MyOnClickListener listener;
	public void setListener(MyOnClickListener listener) {
		this.listener = listener;
	}

	public interface MyOnClickListener{
		public void onClick(View view, int position);
	}
	
}
