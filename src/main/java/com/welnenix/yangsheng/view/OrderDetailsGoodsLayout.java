/*
 * Fills a vertical LinearLayout with one inflated row per CartItem of an Order: name, selected
 * attributes, and price with quantity. The after-sales button shows only when the order is
 * received and the item allows it, and its click passes the item's position to the listener from
 * setListener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.v2.R;

/**
 * 订单详情里的商品清单: 每件商品一行 (名称、属性、单价 × 数量), 可申请售后的商品带 "申请售后" 按钮.
 */
public class OrderDetailsGoodsLayout extends LinearLayout {

	private OrderAdapter.OrderActionListener mListener;

	public OrderDetailsGoodsLayout(Context context) {
		this(context, null);
	}

	public OrderDetailsGoodsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setListener(OrderAdapter.OrderActionListener listener) {
		mListener = listener;
	}

	public void initWithData(Order order) {
		// Old rows go first, so binding the same view again does not stack rows.
		removeAllViews();
		if (order == null || order.getGoodsList() == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		boolean received = order.getShippingStatus() == Order.ShippingStatus.RECEIVED;
		for (int i = 0; i < order.getGoodsList().size(); i++) {
			final int position = i;
			CartItem item = order.getGoodsList().get(i);
			// Inflated with this as parent for layout params but not attached; addView at the end
			// adds it.
			View row = inflater.inflate(R.layout.shop_order_goods_row, this, false);
			((TextView) row.findViewById(R.id.goods_name)).setText(item.getProduct().getName());
			// Null attributes show as empty text.
			String attrs = item.getSelectAttrs();
			((TextView) row.findViewById(R.id.goods_attrs)).setText(attrs == null ? "" : attrs);
			((TextView) row.findViewById(R.id.goods_price)).setText(getContext().getString(
					R.string.order_goods_price_count, item.getProduct().getSalePrice(), item.getQuantity()));
			Button afterSales = (Button) row.findViewById(R.id.btn_after_sales);
			afterSales.setVisibility(received && item.canShowButton() ? View.VISIBLE : View.GONE);
			afterSales.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the click does nothing; position is the index in
					// getGoodsList.
					if (mListener != null) {
						mListener.doAfterSales(position);
					}
				}
			});
			addView(row);
		}
	}
}
