/*
 * Custom LinearLayout that lists cart items for an after-sales request, one inflated row per item.
 * Each row has a checkbox, the name, the purchased quantity and a quantity controller capped at
 * that quantity, starting at 1. initWithData rebuilds every row from the list. Each checkbox
 * carries its row index as a tag, and onCheckedChanged writes the checked state back into the
 * matching CartItem.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.v2.R;

import java.util.List;

public class AfterSalesGoodsList extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Held by reference, so checkbox changes show up in the caller's own list items.
	 */
	private List<CartItem> mCartGoods;
	
	public AfterSalesGoodsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initWithData(List<CartItem> data) {
		mCartGoods = data;
		// Old rows are removed first, so a null or empty list leaves the layout empty.
		removeAllViews();
		if (mCartGoods == null || mCartGoods.isEmpty()) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mCartGoods.size(); ++i) {
			CartItem item = mCartGoods.get(i);
			View convertView = createItemView(inflater);
			bindData(convertView, item, i);
			this.addView(convertView);
		}
	}

	private void bindData(View convertView, CartItem item, int index) {
		ViewHolder holder = (ViewHolder)convertView.getTag();
		holder.mGoodsName.setText(item.getProduct().getName());
		holder.mPurchaseQty.setText("X " + item.getQuantity());
		holder.mNumController.setMaxValue(item.getQuantity());
		holder.mNumController.setCurrValue(1); //set default asked quantity of this product.
		// The tag must be set before setChecked, because setChecked fires onCheckedChanged when
		// the state changes and that callback reads the tag.
		holder.mCheckBox.setTag(Integer.valueOf(index));
		holder.mCheckBox.setChecked(item.isChecked());
	}
	
	private View createItemView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.shop_after_sales_goods_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.ckbox);
		holder.mGoodsName = (TextView)convertView.findViewById(R.id.goods_name);
		holder.mPurchaseQty = (TextView)convertView.findViewById(R.id.qty);
		holder.mNumController = (ValueController)convertView.findViewById(R.id.num_controller);
		holder.mCheckBox.setOnCheckedChangeListener(this);
		convertView.setTag(holder);
		return convertView;
	}
	
	private class ViewHolder {
		CheckBox mCheckBox;
		TextView mGoodsName;
		TextView mPurchaseQty;
		ValueController mNumController;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The index is the row position set in bindData and matches the item's position in
		// mCartGoods.
		int index = (Integer)buttonView.getTag();
		mCartGoods.get(index).setChecked(isChecked);
	}

}
