/*
 * Shows shop goods as rows, each with a discount label, an indented title, the current price and a
 * struck-through old price, a free-postage badge, an image and a buy button. Rows are inflated
 * once and recycled through MyHolder, and each getView rebinds every field from the GoodsList at
 * that position. Buy taps go to the OnClickBuyListener with the position and the item. Register
 * that listener with setOnClickBuyListener before any button can be tapped.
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
import com.welnenix.yangsheng.shop.model.GoodsList;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopHomeAdapter extends BaseAdapter {
	private ArrayList<GoodsList> data;
	private Context mContext;
	private OnClickBuyListener listener;
	/**
	 * Marks free postage when it matches the is_shipping value.
	 */
	private final String POST_FREE="1";
	/**
	 * The style and border arrays are parallel by index; getView uses only the first pair.
	 */
	private int icons[]={R.style.blue_text_view,
			R.style.yellow_text_view,R.style.purple_text_view,
			R.style.red_text_view };
	private int background[]={R.drawable.border_blue,
			R.drawable.border_yellow,
			R.drawable.border_purple,
			R.drawable.border_red};
	public ShopHomeAdapter(ArrayList<GoodsList> data, Context mContext){
		this.data=data;
		this.mContext=mContext;
	}
	/**
	 * A null list reports zero rows.
	 */
	public int getCount() {
		if(data!=null)
		return data.size();
		else{
			return 0;
		}
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Appends into the list given to the constructor, so the caller's list grows too. A null or
	 * empty batch changes nothing and skips the refresh.
	 */
	public void addData(ArrayList<GoodsList> data){
		if(data!=null&&data.size()>0){
			for(int i=0;i<data.size();i++){
				this.data.add(data.get(i));
			}
			notifyDataSetChanged();
		}
	}
	public ArrayList<GoodsList> getList(){
		return data;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		MyHolder myHolder = null;
		if (convertView == null) {
			myHolder = new MyHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_new_shop_main, null);
			myHolder.discount = (TextView) view
					.findViewById(R.id.text_discount_item_shop);
			myHolder.newPrice = (TextView) view
					.findViewById(R.id.text_product_price_item_shop);
			myHolder.oldPrice = (TextView) view
					.findViewById(R.id.text_old_price_item_shop);
			myHolder.title = (TextView) view
					.findViewById(R.id.text_product_title_item_shop);
			myHolder.buyNow = (TextView) view
					.findViewById(R.id.text_buy_now_item_shop);
			myHolder.isPinkage = (TextView) view.findViewById(R.id.text_free_postage_item_shop);
			myHolder.goodsIcon = (ImageView) view.findViewById(R.id.image_good_icon_itme_shop);
			view.setTag(myHolder);
		} else {
			view = convertView;
			myHolder = (MyHolder) view.getTag();
		}
		final GoodsList goods = data.get(position);	
		myHolder.discount.setTextAppearance(mContext, icons[0]);
		myHolder.discount.setBackgroundResource(background[0]);
		myHolder.discount.setText(goods
				.getAd_name());
		// Two ideographic spaces and a space indent the title.
		myHolder.title.setText("\u3000\u3000 "
				+ goods.getName());
		myHolder.newPrice.setText("\u00a5" + goods.getShop_price());
		// setFlags replaces every paint flag with strike-through alone, which is why anti-aliasing
		// is switched back on right after.
		myHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		myHolder.oldPrice.getPaint().setAntiAlias(true);
		myHolder.oldPrice.setText("\u00a5" + goods.getMarket_price());
		// Only "1" shows the badge. Any other value hides it with INVISIBLE, which keeps its space
		// so the row layout does not shift.
		if(goods.getIs_shipping().equals(POST_FREE)){
			myHolder.isPinkage.setVisibility(View.VISIBLE);
			myHolder.isPinkage.setText(mContext.getResources().getString(R.string.post_free));
		}else{
			myHolder.isPinkage.setVisibility(View.INVISIBLE);
		}
		// A fresh listener on each bind captures this call's position and goods, so a recycled
		// button reports the row it now shows.
		myHolder.buyNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.clickBuy(position, goods);
			}
		});
		ImageLoader.getInstance().displayImage(goods.getLargeGoodsIcon(), myHolder.goodsIcon, ImageOptionsUtils.onCreateImageOptions());
		return view;
	}
	class MyHolder{
		private TextView discount,title,oldPrice,newPrice,buyNow,isPinkage;
		private ImageView goodsIcon;
	}
	public void setOnClickBuyListener(OnClickBuyListener listener){
		this.listener=listener;
	}
	public interface OnClickBuyListener{
		public void clickBuy(int position, GoodsList goods);
	}
}
