/*
 * Shows the cart items being checked out, one row each with product image, name, selected
 * attributes and a price-times-quantity line. The list passed to the constructor is kept and read
 * on every getCount and getView, so edits to it appear after notifyDataSetChanged. Rows are
 * recycled through MyHolder.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderVerfiyAdapter extends BaseAdapter {

	private List<CartItem> data;
	private Context context;

	public OrderVerfiyAdapter(Context context, List<CartItem> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows an empty view instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new MyHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_lv_order_verify, null);
			holder.goodsIcon = (ImageView) view
					.findViewById(R.id.image_product_icon_item);
			holder.attrs = (TextView) view.findViewById(R.id.text_attrs_item);
			holder.title = (TextView) view
					.findViewById(R.id.text_product_name_item);
			holder.price = (TextView) view
					.findViewById(R.id.text_price_and_num_item);
			view.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
			view = convertView;
		}

		CartItem cartitem = data.get(position);
		Product goods = cartitem.getProduct();
		String attrs = cartitem.getSelectAttrs();
		// The attribute line is hidden when there is no selection text and shown again otherwise,
		// since a recycled row may be in the other state.
		if (TextUtils.isEmpty(attrs)) {
			holder.attrs.setVisibility(View.GONE);
		} else {
			holder.attrs.setVisibility(View.VISIBLE);
			holder.attrs.setText(attrs);
		}
		
		// The price line joins the total label, halfUp(sale price), " × " and the quantity, e.g.
		// price 3 and quantity 4 end in "× 4".
		holder.title.setText(goods.getName());
		//价格 × 数量
		holder.price.setText(context.getString(R.string.total) + Formatter.halfUp(goods.getSalePrice()) + " × " + cartitem.getQuantity());
		
		ImageLoader.getInstance().displayImage(goods.getImageUrl(),
				holder.goodsIcon, ImageOptionsUtils.onCreateImageOptions());
		return view;
	}

	private class MyHolder {
		private ImageView goodsIcon;
		private TextView title;
		private TextView price;
		private TextView attrs;

	}
}
