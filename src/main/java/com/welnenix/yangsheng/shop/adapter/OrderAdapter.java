/*
 * Renders each shop order as a list row showing the first product's image, its name and either a
 * price line or a multi-item summary, plus the order number, a status label, the paid total and up
 * to two action buttons. getView fills a recycled row through a ViewHolder, then setDelButton and
 * setFlowAction choose each button's label and attach a Tag holding an ActionType and the row
 * position. Both buttons use the adapter as their click listener. onClick reads the Tag back, and
 * notifyOnPerformAction passes the position to the OrderActionListener, which must map it to an
 * order itself, for example through getItem.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * The adapter is the click listener for both buttons of every row, so clicks are told apart by the
 * Tag stored on the button.
 */
public class OrderAdapter extends ArrayListAdapter<Order> implements View.OnClickListener {
	public static final int MODE_VIEW = 1;
	public static final int MODE_MANAGE = 2;

	/**
	 * Starts in MODE_VIEW, and only changeMode rewrites it.
	 */
	private int mCurrMode = MODE_VIEW;
	private DisplayImageOptions mDisplayImageOptions;
	private OrderActionListener mListener;

	public static enum ActionType{
		DELEETE,
		CANCEL,
		PAY,
		CONFIRM,
		APPRAISE,
		SHIPPING,
		BUY_AGAIN
	};

	/**
	 * Attached to a button each time its row is bound, so a recycled button carries the action and
	 * position of the order it now shows.
	 */
	private class Tag{
		ActionType actType;
		int position;

		public Tag(ActionType act, int pos){
			actType = act;
			position = pos;
		}
	}

	private class ViewHolder {
		TextView mOrderStatus;
		ImageView mProductIcon;			//商品图标
		ImageView mProductIcon2;
		TextView mProductName;			//商品名字
		TextView mOrderTime;			//商品描述
		Button mDelButton;				//删除按钮
		Button mFlowButton;				//订单流动按钮
		TextView mOrderId;				//订单号
		TextView mOrderStatusNew;		//新订单状态
		TextView mActPrice;				//实际付款
		RelativeLayout single_order_detail;	//单个订单详情
	}

	public OrderAdapter(Context context) {
		super(context);
		mDisplayImageOptions = onCreateImageOptions();
	}

	public void setListener(OrderActionListener listener) {
		mListener = listener;
	}

	/**
	 * Does nothing on a null or empty list; otherwise later positions shift down by one, and the
	 * redraw rebinds every Tag to match.
	 */
	public void removeItem(int position) {
		if (mList != null && !mList.isEmpty()) {
			mList.remove(position);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns false without a redraw when the mode is unchanged, and true after switching and
	 * asking the list to rebind.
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
	 * Used for both product icons: the empty drawable shows while loading, for an empty URL (which
	 * the image helpers return for missing goods) and on failure; corners get radius 3 and images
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
	public Order getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		// Child views are looked up and listeners set only when a new row is inflated, because the
		// listener stays the same and only the Tags change between binds.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.shop_order_list_item, null);

			holder.mOrderStatus = (TextView) view.findViewById(R.id.order_status);
			holder.mProductIcon = (ImageView) view.findViewById(R.id.product_icon);
			holder.mProductIcon2 = (ImageView) view.findViewById(R.id.product_icon2);
			holder.mProductName = (TextView) view.findViewById(R.id.product_name);
			holder.mOrderTime = (TextView) view.findViewById(R.id.order_time);
			holder.mDelButton = (Button) view.findViewById(R.id.del_order);
			holder.mFlowButton = (Button) view.findViewById(R.id.trade_flow);
			holder.mOrderId = (TextView) view.findViewById(R.id.order_id);
			holder.mOrderStatusNew = (TextView) view.findViewById(R.id.order_status_new);
			holder.mActPrice = (TextView) view.findViewById(R.id.order_acture_price);
			holder.single_order_detail = (RelativeLayout) view.findViewById(R.id.single_order_detail);

			holder.mFlowButton.setOnClickListener(this);
			holder.mDelButton.setOnClickListener(this);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Order order = getItem(position);
		ImageLoader.getInstance().displayImage(getFirstProductImage(order),
				holder.mProductIcon, mDisplayImageOptions);

		setDelButton(holder.mDelButton, order, position);
		setFlowAction(holder.mFlowButton, order, position);
		holder.mProductName.setText(getFirstProductName(order));
		List<CartItem> list = order.getGoodsList();
		// With exactly one item the row shows that item's description and a price line, e.g. price
		// 12.5 and quantity 3 give ￥, halfUp(12.5), "x3=", halfUp(37.5).
		if(list.size()==1){
			holder.mOrderTime.setText(list.get(0).getProduct().getDescription());
			int qty = list.get(0).getQuantity();
			float price = list.get(0).getProduct().getSalePrice();
			holder.mOrderStatus.setText("￥"+Formatter.halfUp(price) +"x"+qty+"="+Formatter.halfUp(qty*price));
			holder.single_order_detail.setVisibility(View.VISIBLE);
			holder.mProductIcon2.setVisibility(View.GONE);
		}else{
			holder.mOrderTime.setText(R.string.n_commodity);
			holder.single_order_detail.setVisibility(View.GONE);
			holder.mProductIcon2.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(getSecondProductImage(order),
					holder.mProductIcon2, mDisplayImageOptions);
		}
		holder.mOrderId.setText(mContext.getString(R.string.order_num)+order.getOrderNo());
		// Unpaid orders read "waiting to pay"; paid orders read "waiting to ship" while UNSHIPPED
		// or PREPARING, otherwise "waiting to receive". The RECEIVED check runs last so it
		// overrides the label with "done".
		if(order.getPayStatus()!= Order.PayStatus.PAYED) {
			holder.mOrderStatusNew.setText(R.string.waitting_pay);
		}else{
			if(order.getShippingStatus()== Order.ShippingStatus.UNSHIPPED||
					order.getShippingStatus()== Order.ShippingStatus.PREPARING) {
				holder.mOrderStatusNew.setText(R.string.waitting_ship);
			}else {
				holder.mOrderStatusNew.setText(R.string.waitting_receiver);
			}
			if(order.getShippingStatus()== Order.ShippingStatus.RECEIVED){
				holder.mOrderStatusNew.setText(R.string.order_done);
			}
		}
		holder.mActPrice.setText(mContext.getString(R.string.pay_actually)+Formatter.halfUp(order.getTotalFee()));
		return view;
	}

	/**
	 * Cancel wins over delete when an order allows both. With neither, the button is hidden with
	 * an empty label and a null Tag, which notifyOnPerformAction ignores.
	 */
	private void setDelButton(Button delButton, Order order, int position) {
		// Reset to visible first because a recycled row may have hidden it for an earlier order.
		delButton.setVisibility(View.VISIBLE);
		String name = "";
		Tag tag = null;
		if(order.isCancellable()){
			name = mContext.getString(R.string.cancel_order);
			tag = new Tag(ActionType.CANCEL, position);
		}else if(order.isDeletable()) {
			name = mContext.getString(R.string.delete_order);
			tag = new Tag(ActionType.DELEETE, position);
		}else {
			delButton.setVisibility(View.GONE);
		}
		delButton.setText(name);
		delButton.setTag(tag);
	}

	/**
	 * Checks run in order: waiting pay gives PAY; confirmable, or paid but not RECEIVED, gives
	 * CONFIRM; appraisable gives BUY_AGAIN once the evaluate count is above zero, otherwise
	 * APPRAISE. Anything else hides the button and leaves a null Tag.
	 */
	private void setFlowAction(Button flowButton, Order order, int position) {
		// Same reset as the delete button, since rows are recycled.
		flowButton.setVisibility(View.VISIBLE);
		String name = "";
		Tag tag = null;
		if(order.isWaitingPay()){
			name = mContext.getString(R.string.pay_now);
			tag = new Tag(ActionType.PAY, position);
		}else if(order.isConfirmable()
				||(order.getPayStatus() == Order.PayStatus.PAYED && order.getShippingStatus()!= Order.ShippingStatus.RECEIVED)){
			name = mContext.getString(R.string.confirmation_receipt);
			tag = new Tag(ActionType.CONFIRM, position);
		}else if(order.isAppraiseable()) {
			if(order.getEvaluateCount()>0){
				name = mContext.getString(R.string.buy_again);
				tag = new Tag(ActionType.BUY_AGAIN, position);
			}else{
				name = mContext.getString(R.string.show_evaluate);
			tag = new Tag(ActionType.APPRAISE, position);
			}
		}else {
			flowButton.setVisibility(View.GONE);
		}
		flowButton.setText(name);
		flowButton.setTag(tag);
	}

	private String getDisplayStatus(Order order) {
		if(order.isClosed()){
			return mContext.getString(R.string.close);
		}else if(order.isWaitingPay()){
			return mContext.getString(R.string.waitting_pay);
		}else if (order.getShippingStatus() == Order.ShippingStatus.PREPARING) {
			return mContext.getString(R.string.shipping);
		}else if(order.getShippingStatus() == Order.ShippingStatus.SHIPPED) {
			return mContext.getString(R.string.delivered);
		} else if(order.isWaitingShipping()){
			return mContext.getString(R.string.waitting_ship);
		}else if(order.isCompleted()){
			return mContext.getString(R.string.order_done);
		}
		return "";
	}

	/**
	 * Returns an empty string for a null order or a null or empty goods list, and the image
	 * options render that as the empty drawable.
	 */
	private String getFirstProductImage(Order order) {
		if (order == null) {
			return "";
		}

		List<CartItem> list = order.getGoodsList();
		if (list == null || list.isEmpty()) {
			return "";
		}

		return list.get(0).getProduct().getImageUrl();
	}

	/**
	 * Reads index 1, so it needs at least two items; getView calls it only when the count is not
	 * one, and an empty list returns early.
	 */
	private String getSecondProductImage(Order order) {
		if (order == null) {
			return "";
		}
		List<CartItem> list = order.getGoodsList();
		if (list == null || list.isEmpty()) {
			return "";
		}
		return list.get(1).getProduct().getImageUrl();
	}

	private String getFirstProductName(Order order) {
		if (order == null) {
			return "";
		}

		List<CartItem> list = order.getGoodsList();
		if (list == null || list.isEmpty()) {
			return "";
		}

		return list.get(0).getProduct().getName();
	}

	/**
	 * Does nothing without a listener or with a null Tag. PAY goes to doShow, and each other
	 * action goes to its matching listener method.
	 */
	private void notifyOnPerformAction(Tag tag) {
		if(mListener != null && tag != null) {
			int position = tag.position;
			switch (tag.actType) {
			case CANCEL:
				mListener.doCancel(position);
				break;
			case DELEETE:
				mListener.doDelete(position);
				break;
			case CONFIRM:
				mListener.doConfirm(position);
				break;
			case APPRAISE:
				mListener.doAppraise(position);
				break;
			case PAY:
				mListener.doShow(position);
				break;
			case SHIPPING:
				mListener.doShipping(position);
				break;
			case BUY_AGAIN:
				mListener.doBuyAgain(position);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both button ids take the same path because the Tag, not the id, decides the action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_flow:
		case R.id.del_order:
			Tag tag = (Tag) v.getTag();
			notifyOnPerformAction(tag);
			break;
		default:
			break;
		}
	}

	//订单列表项的事件Listener
	public interface OrderActionListener {
		public void doCancel(int pos);

		public void doDelete(int pos);

		public void doConfirm(int pos);

		public void doAppraise(int pos);

		public void doShow(int pos);

		public void doShipping(int pos);
		
		public void doAfterSales(int pos);
		
		public void doBuyAgain(int pos);
	}
}
