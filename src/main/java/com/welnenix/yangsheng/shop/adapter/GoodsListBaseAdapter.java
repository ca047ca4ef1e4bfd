/*
 * Lists the goods of a category, each row showing name, shop price, struck-through market price
 * and a large icon loaded by the Universal Image Loader. A tap on a row's buy-now text goes to the
 * OnClickGoodsListener set by the caller, together with that row's item. addData appends to the
 * caller's list and refreshes, while clear empties it without refreshing. The goods field holds
 * only the item most recently bound in getView.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.ClassifyGoods;
import com.welnenix.yangsheng.shop.model.Goods;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsListBaseAdapter extends BaseAdapter {

	/**
	 * Callback for row actions; the rows built here wire up only buyNowClick.
	 */
	public interface OnClickGoodsListener {
		public void shopcartClick(View view, Goods goods);

		public void buyNowClick(View view, Goods goods);
	}

	private List<ClassifyGoods> data;
	private Context context;
	private OnClickGoodsListener listener;
	/**
	 * Reassigned on every getView call; the click handler reads data.get(position) instead, so it
	 * gets its own row's item.
	 */
	private ClassifyGoods goods;

	public GoodsListBaseAdapter(Context context, List<ClassifyGoods> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	public void addData(List<ClassifyGoods> list) {
		// Null or empty input is ignored without a refresh; otherwise items are appended to the
		// list passed to the constructor, which must therefore accept additions.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				data.add(list.get(i));

			}
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (data != null && data.size() > 0) {
			// Removing the list from itself empties it. No notifyDataSetChanged follows, so the
			// caller refreshes the view.
			data.removeAll(data);
		}
	}

	public List<ClassifyGoods> getList() {
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_item_all_goods_list, null);
			holder.goodsTitle = (TextView) convertView
					.findViewById(R.id.text_goods_title_item);
			holder.discountPrice = (TextView) convertView
					.findViewById(R.id.text_goods_price_item);
			holder.primeCost = (TextView) convertView
					.findViewById(R.id.text_goods_old_pirce_item);
			holder.buyNow = (TextView) convertView
					.findViewById(R.id.text_buy_now_item);
			holder.goodsIcon = (ImageView) convertView
					.findViewById(R.id.image_goods_icon_item);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		goods = data.get(position);
		// Clearing the bitmap first keeps a recycled row from showing its previous image while the
		// new one loads.
		holder.goodsIcon.setImageBitmap(null);
		holder.goodsTitle.setText(goods.getName());
		holder.discountPrice.setText("\u00A5" + goods.getShop_price());
		holder.primeCost.setText("\u00A5" + goods.getMarket_price());
		// setFlags replaces all paint flags with strike-through alone, which is why anti-aliasing
		// is switched back on next.
		holder.primeCost.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.primeCost.getPaint().setAntiAlias(true);
		
		// A new listener is set on each bind and captures the final position, so a tap reports
		// this row's item even after the view is recycled.
		holder.buyNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.buyNowClick(v, (Goods) data.get(position));
			}
		});
		// The loader fetches the icon asynchronously into the view, using the options from
		// ImageOptionsUtils.
		ImageLoader.getInstance().displayImage(goods.getLargeGoodsIcon(),
				holder.goodsIcon, ImageOptionsUtils.onCreateImageOptions());
		return convertView;
	}

	public void setOnClickGoodsListener(OnClickGoodsListener listener) {
		this.listener = listener;
	}

	private class MyHolder {
		private TextView goodsTitle;
		private TextView discountPrice;
		private TextView buyNow;
		private TextView primeCost;
		private ImageView shopcart;
		private ImageView goodsIcon;
	}
}
