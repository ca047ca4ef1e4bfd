/*
 * Builds a table of an order's goods: initWithData clears the table, adds a header row, then
 * inflates one row per cart item showing name, quantity and a subtotal of quantity times sale
 * price. A row's button is shown only for items that allow it. It is labelled for after-sales when
 * the order permits that, otherwise for a return when the order is refundable. The button's tag
 * holds the item's list index, which onClick passes to the listener given to setListener.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;

import java.util.List;

/**
 * Order Details Goods Table
 */
public class OrderDetailsGoodsTable extends TableLayout implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Goods of the current order; row buttons store indexes into this list, so it must stay the
     * same list the rows were built from.
     */
    private List<CartItem> mCartGoods;
    private OrderAdapter.OrderActionListener mListener;
    private Order mOrder;

    /**
     * Holds a row's child views and is stored as the row's tag by createItemView, so bindData can
     * reach them without searching again.
     */
    private class ViewHolder {
        TextView mGoodsName;
        TextView mPurchaseQty;
        TextView mSubtotal;
        Button mApplyBtn;
    }

    public OrderDetailsGoodsTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every column stretches to share the width, so the header and item rows line up across
        // the full table.
        setStretchAllColumns(true);
    }

    public void setListener(OrderAdapter.OrderActionListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds all rows from the order; calling it again replaces the earlier rows rather than
     * appending to them.
     */
    public void initWithData(Order order) {
        mOrder = order;
        mCartGoods = order.getGoodsList();
        // Old rows are removed first, so an order with null or empty goods leaves an empty table
        // with no header.
        removeAllViews();
        if (mCartGoods == null || mCartGoods.isEmpty()) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        addHeader(inflater);
        // The counter gives each row the index of its item in mCartGoods, e.g. the third item gets
        // 2, which later becomes the button tag.
        int i = 0;
        for (final CartItem item : mCartGoods) {
            final View itemView = createItemView(inflater);
            bindData(itemView, item, i);
            addView(itemView);
            i++;
        }
    }

    private void addHeader(LayoutInflater inflater) {
        final View headerRow = inflater.inflate(
                R.layout.shop_order_goods_tbl_header, null);
        addView(headerRow);
    }

    private void bindData(View itemView, CartItem item, int index) {
        final ViewHolder holder = (ViewHolder) itemView.getTag();
        holder.mGoodsName.setText(item.getProduct().getName());
        // Appending to an empty string turns the int quantity into text; passing the int directly
        // would be read as a string resource id.
        holder.mPurchaseQty.setText(item.getQuantity() + "");
        // Subtotal is quantity times unit sale price, e.g. 3 at 12.5 gives 37.5, which is then
        // passed through Formatter.halfUp for display.
        holder.mSubtotal.setText(Formatter.halfUp(item.getQuantity()
                * item.getProduct().getSalePrice()));
        setApplyButton(holder.mApplyBtn, mOrder, index);
    }

    private void setApplyButton(Button btn, Order order, int index) {
        // The button starts hidden with empty text, so a row whose item or order allows no action
        // shows nothing; after-sales wins over return when both apply.
        btn.setVisibility(View.GONE);
        String btnText = "";
        if (mCartGoods.get(index).canShowButton()) {
            if (order.isAfterSalesSerivceAppliable()) {
                btnText = getContext().getString(R.string.req_after_sale);
                btn.setVisibility(View.VISIBLE);
            } else {
                if (order.isRefundable()) {
                    btnText = getContext().getString(R.string.sales_return);
                    btn.setVisibility(View.VISIBLE);
                }
            }
        }
        // The tag is set even on hidden buttons; onClick reads it back as the item index.
        btn.setTag(Integer.valueOf(index));
        btn.setText(btnText);
    }

    private View createItemView(LayoutInflater inflater) {
        final View itemView = inflater.inflate(
                R.layout.shop_order_detail_goods_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.mGoodsName = itemView.findViewById(R.id.goods_name);
        holder.mPurchaseQty = itemView.findViewById(R.id.purchase_num);
        holder.mSubtotal = itemView.findViewById(R.id.amount);
        holder.mApplyBtn = itemView.findViewById(R.id.apply_button);
        // This table is the single click listener for every row; the index tag tells the rows
        // apart.
        holder.mApplyBtn.setOnClickListener(this);
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Expects the compound button's tag to be an Integer item index, the same convention as
        // the apply buttons.
        final int index = (Integer) buttonView.getTag();
        mCartGoods.get(index).setChecked(isChecked);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setListener is called; the listener receives only the index,
        // not the item.
        if (mListener != null) {
            final int index = (Integer) v.getTag();
            mListener.doAfterSales(index);
        }
    }
}
