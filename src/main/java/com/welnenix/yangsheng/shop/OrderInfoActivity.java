/*
 * Shows one shop order's details, fetched by the order id in the launching intent, and lets the
 * user pay for it. onCreate reads the id and calls loadDetails, whose Volley response stores the
 * order in mOrder and calls applyOrderInfo to fill the title table, the fee and address table and
 * the goods layout that onCreateContentView and onCreateToolBar created. The pay button goes
 * through payNow, which picks a handler by the order's payment code. An UPDATE_ORDER intent
 * carrying isPaidSuccess redraws the same screen as paid. DaemonService runs from onCreate until
 * onDestroy, and the goods layout's after-sales callback opens a service-choice dialog.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.shop.adapter.AfterSalesServiceAdatper;
import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.model.ServiceType;
import com.welnenix.yangsheng.shop.net.OrderDetailsRequest;
import com.welnenix.yangsheng.shop.net.OrderDetailsResult;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.util.StatusTranslator;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.OrderDetailsGoodsLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.thirdparty.payment.wx.WXPay;
import com.utils.JDFStatService;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class OrderInfoActivity extends FlowActivity implements View.OnClickListener,
		OrderAdapter.OrderActionListener {

	/**
	 * True when opened from the order list; decides whether the back key behaves normally or jumps
	 * to the shop index.
	 */
	private boolean isFromList = false;
	private View mToolBar;
	private String mOrderId;
	private TableLayout mTitleTable;

	private OrderDetailsGoodsLayout mGoodsLayout;
	private TableLayout mContentTable;
	private View mContentBar; //[TableLayout加载后才显示]

	private Button mPayButton;
	private LoadingBar mLoadingBar;
	/**
	 * Null until the details request succeeds; payNow returns early while it is still null.
	 */
	private Order mOrder;

	private WXPay mWxpay;

	/**
	 * Payment codes that payNow compares, ignoring case, with the order's payment code.
	 */
	private static final String PAY_CODE_WXPAY = "wxpay";
	private static final String PAY_CODE_ALIPAY = "alipay_wap";
	private static final String PAY_CODE_UPMP = "upmp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCaption(R.string.storage_equipment);

		// OrderListActivity puts these same two extras when it opens this screen.
		isFromList = getIntent().getBooleanExtra("isFromList", false);
		mOrderId = getIntent().getStringExtra("orderId");
		// Without an order id there is nothing to fetch, so the activity closes before it starts
		// the service or the request.
		if (TextUtils.isEmpty(mOrderId)) {
			Log.d("Debug", "arg is null");
			finish();
			return;
		}

		// Paired with stopDaemonService in onDestroy, so the service runs only while this activity
		// exists.
		startDaemonService();

		mWxpay = new WXPay(this);

		loadDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		JDFStatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopDaemonService();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a successful payment changes the screen, and the order is not fetched again:
		// udpateOrderAsPaid patches it locally.
		if ("com.welnenix.yangsheng.action.UPDATE_ORDER".equals(intent.getAction())
				&& intent.getBooleanExtra("isPaidSuccess", false)) {
			udpateOrderAsPaid();
		}
	}

	private void startDaemonService() {
		Intent intent = new Intent();
		intent.setClass(this, DaemonService.class);
		startService(intent);
	}

	private void stopDaemonService() {
		Intent intent = new Intent();
		intent.setClass(this, DaemonService.class);
		stopService(intent);
	}

	@Override
	protected View onCreateContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.shop_activity_order_info, null);

		mTitleTable = (TableLayout) contentView.findViewById(R.id.title_table);
		// Column 1 holds the values; making it shrinkable lets long values wrap instead of pushing
		// the table past its width.
		mTitleTable.setColumnShrinkable(1, true);

		mGoodsLayout = (OrderDetailsGoodsLayout) contentView
				.findViewById(R.id.goods_layout);
		mGoodsLayout.setListener(this);

		mContentBar = contentView.findViewById(R.id.content_bar);
		mContentTable = (TableLayout) contentView.findViewById(R.id.content_table);
		mContentTable.setColumnShrinkable(1, true);

		mLoadingBar = (LoadingBar) contentView.findViewById(R.id.loading_bar);

		return contentView;
	}

	@Override
	protected View onCreateToolBar() {
		mToolBar = LayoutInflater.from(this).inflate(
				R.layout.shop_order_info_toolbar, null);

		mPayButton = (Button) mToolBar.findViewById(R.id.btn_confirm);
		// applyOrderInfo hides this button unless the order is waiting for payment.
		mPayButton.setText(R.string.pay_now);
		mPayButton.setOnClickListener(this);

		return mToolBar;
	}

	/**
	 * Info rows use the near_blue value colour and fee rows the red one; both build their rows
	 * through createRow.
	 */
	private TableRow createTableRow(int label, String value) {
		return createRow(label, value, getResources()
				.getColor(R.color.near_blue));
	}

	private TableRow createFeeRow(int label, String value) {
		return createRow(label, value, getResources().getColor(R.color.red));
	}

	/**
	 * Builds a two-cell row: a bold label on the left and a right-aligned value whose weight of 1
	 * takes the remaining width.
	 */
	private TableRow createRow(int label, String value, int color) {
		TableRow row = new TableRow(this);

		TextView labelView = new TextView(this);
		labelView.setTypeface(Typeface.DEFAULT_BOLD);
		labelView.setText(label);
		labelView.setTextAppearance(this, R.style.OrderText);

		TextView valueView = new TextView(this);
		valueView.setTextColor(color);
		valueView.setText(value);
		valueView.setGravity(Gravity.RIGHT);

		TableRow.LayoutParams lpLabel = new TableRow.LayoutParams();
		lpLabel.width = LayoutParams.WRAP_CONTENT;
		lpLabel.height = LayoutParams.WRAP_CONTENT;
		lpLabel.gravity = Gravity.LEFT;
		row.addView(labelView, lpLabel);

		TableRow.LayoutParams lpValue = new TableRow.LayoutParams();
		lpValue.width = LayoutParams.WRAP_CONTENT;
		lpValue.height = LayoutParams.WRAP_CONTENT;
		lpValue.weight = 1;
		lpValue.gravity = Gravity.RIGHT;
		row.addView(valueView, lpValue);

		return row;
	}

	private void loadDetails() {
		mLoadingBar.show();
		// The content bar stays invisible until a successful response, so a failed load shows
		// neither the content nor the loading bar.
		mContentBar.setVisibility(View.INVISIBLE);
		OrderDetailsRequest req = new OrderDetailsRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						mLoadingBar.hide();
					}
				}, new Response.Listener<OrderDetailsResult>() {
					@Override
					public void onResponse(OrderDetailsResult response) {
						mLoadingBar.hide();
						// A result that is not OK hides the loading bar but leaves the content
						// hidden and mOrder unchanged.
						if (response.isResultOk()) {
							mContentBar.setVisibility(View.VISIBLE);
							mOrder = response.getOrder();
							applyOrderInfo();
						}
					}
				});
		// mLoadingBar and mContentBar are used above, so onCreateContentView must already have run
		// when onCreate calls this.
		req.setOrderId(mOrderId);
		ShopModule.getInstance().getRequestQueue().add(req);
	}

	private void udpateOrderAsPaid() {
		// Marks the order as confirmed and paid with nothing left to pay. The three containers are
		// cleared first because applyOrderInfo only appends rows, and without clearing every row
		// would appear twice.
		mOrder.setOrderStatus(Order.OrderStatus.CONFIRMED);
		mOrder.setPayStatus(Order.PayStatus.PAYED);
		mOrder.setOrderAmount(0);
		mTitleTable.removeAllViews();
		mContentTable.removeAllViews();
		mGoodsLayout.removeAllViews();
		applyOrderInfo();
	}

	private void applyOrderInfo() {
		setFlowTitle(getString(R.string.order_details));
		// The three statuses are translated separately and then joined with spaces into one state
		// row.
		final String orderState = StatusTranslator.translate(this, mOrder.getOrderStatus());
		final String shipState = StatusTranslator.translate(this, mOrder.getShippingStatus());
		final String payState = StatusTranslator.translate(this, mOrder.getPayStatus());

		mTitleTable.addView(createTableRow(R.string.label_order_num, mOrder.getOrderNo()));
		// The express number row appears only when the order has one.
		if (!TextUtils.isEmpty(mOrder.getExpressNo())) {
			mTitleTable.addView(createTableRow(R.string.label_express_no, mOrder.getExpressNo()));
		}
		mTitleTable.addView(createTableRow(R.string.label_order_time,
				DateUtils.date2str(mOrder.getOrderTime())));
		mTitleTable.addView(createTableRow(R.string.label_order_state, orderState
				+ " " + shipState + " " + payState));
		// This row shows only its label, because its value is an empty string.
		mTitleTable.addView(createTableRow(R.string.label_transact, ""));

		// Each fee is rounded by Formatter.halfUp and inserted into the fee_format string
		// resource.
		mContentTable.addView(createFeeRow(R.string.label_goods_amount, getString(
				R.string.fee_format, Formatter.halfUp(mOrder.getGoodsFee()))));
		mContentTable.addView(createFeeRow(R.string.label_shipping_fee, getString(
				R.string.fee_format, Formatter.halfUp(mOrder.getShippingFee()))));
		mContentTable.addView(createFeeRow(R.string.label_paid_amount, getString(
				R.string.fee_format, Formatter.halfUp(mOrder.getPaidAmount()))));
		mContentTable.addView(createTableRow(R.string.label_shipping_addr, mOrder
				.getConsigneeInfo().getAddress().toString()));
		mContentTable.addView(createTableRow(R.string.label_consignee, mOrder
				.getConsigneeInfo().getName()));
		mContentTable.addView(createTableRow(R.string.label_contact_info, mOrder
				.getConsigneeInfo().getContactInfo()));
		mContentTable.addView(createTableRow(R.string.label_shipping_type, mOrder
				.getShippingInfo().getName()));
		mContentTable.addView(createTableRow(R.string.label_payment_type, mOrder
				.getPayment().getName()));

		// The button starts visible in the toolbar; this is the only place that changes it, and it
		// is never shown again.
		if (!mOrder.isWaitingPay()) {
			mPayButton.setVisibility(View.GONE);
		}

		mGoodsLayout.initWithData(mOrder);

		// Only the first goods item's product image is shown in the icon.
		String url = mOrder.getGoodsList().get(0).getProduct()
				.getImageUrl();
		ImageLoader.getInstance().displayImage(url, mProductIcon, mOptions);
	}

	@Override
	public boolean onKeyUp(int keyCode,  KeyEvent event) {
		// When opened from the list, back works normally. Otherwise releasing back jumps to the
		// shop index and consumes the event.
		if (isFromList) {
			return super.onKeyUp(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiUtils.jumpToShopIndex(this);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		if (v.getId() == R.id.btn_confirm) {
			payNow();
		}
	}

	@SuppressWarnings("deprecation")
	private CharSequence getStyledText(int strId, String linkUrl) {
		Resources res = getResources();
		String text = linkUrl == null ? res.getString(strId) : res.getString(strId, linkUrl);
		return Html.fromHtml(text);
	}

	@Override
	protected DisplayImageOptions createImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	private boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private void payNow() {
		// Nothing happens until the details have loaded and the order has a pay URL.
		if (mOrder == null || TextUtils.isEmpty(mOrder.getPayUrl())) {
			return;
		}

		System.out.println("pay_url:" + mOrder.getPayUrl());
		String code = mOrder.getPayment().getCode();
		String payUrl = mOrder.getPayUrl();

		// Picks a handler by payment code; an unknown code does nothing.
		if (PAY_CODE_WXPAY.equalsIgnoreCase(code)) {
			callWeChat(payUrl);
		} else if(PAY_CODE_UPMP.equalsIgnoreCase(code)) {
			callUnionPay(payUrl);
		} else if (PAY_CODE_ALIPAY.equalsIgnoreCase(code)) {
			callAlipay(payUrl);
		}

	}

	private void callWeChat(String payUrl) {
		// Returns without doing anything when WXPay reports that payment is not supported.
		if (!mWxpay.isPaySupported()) {
			return;
		}

		WXPay.GetPrepayIdResult payResult = new WXPay.GetPrepayIdResult();
		// WXPay.GetPrepayIdResult parses the pay URL into the fields that the pay request sends.
		payResult.parseFrom(payUrl);
		mWxpay.sendPayReq(payResult, 3);
	}

	private void callUnionPay(String payUrl) {

	}

	private void callAlipay(String payUrl) {

	}

	@SuppressWarnings("unused")
	private void callBroswer(String payUrl) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the pay URL in whichever app handles ACTION_VIEW; it reads the URL from mOrder,
		// not from the parameter.
		intent.setData(Uri.parse(mOrder.getPayUrl()));
		startActivity(intent);
	}

	@Override
	public void doShow(int position) {

	}

	@Override
	public void doCancel(int position) {

	}

	@Override
	public void doShipping(int position) {

	}

	@Override
	public void doAfterSales(int position) {
		// Here position indexes mOrder's goods list; it is carried through the dialog to
		// gotoAfterSalesCenter.
		showAfterSalesDialog(position);
	}

	/**
	 * Sends the chosen service's code and name, the order id and the goods item at position, as a
	 * Serializable, to the after-sales screen.
	 */
	private void gotoAfterSalesCenter(ServiceType serves, int position) {
		Intent intent = new Intent();
		intent.setClass(this, AfterSalesServiceActivity.class);
		intent.putExtra("code", serves.getCode());
		intent.putExtra("name", serves.getName());
		intent.putExtra("orderId", mOrder.getId());
		CartItem goods = mOrder.getGoodsList().get(position);
		intent.putExtra("cartGoods", (Serializable) goods);
		startActivity(intent);
	}

	private void showAfterSalesDialog(final int position) {
		ArrayList<ServiceType> sales = createOperations();
		final AfterSalesServiceAdatper optAdapter = new AfterSalesServiceAdatper(
				this, sales);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// No item starts selected (-1). Choosing one closes the dialog and opens the after-sales
		// screen for that service straight away.
		builder.setSingleChoiceItems(optAdapter, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.out.println("pos:" + which);
						ServiceType item = optAdapter
								.getItem(which);
						gotoAfterSalesCenter(item, position);
					}
				});
		builder.setTitle(R.string.title_choice_sales);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Fixed codes 1, 2 and 3 stand for return, refund and exchange, in the order the dialog lists
	 * them.
	 */
	private ArrayList<ServiceType> createOperations() {
		final ArrayList<ServiceType> sales = new ArrayList<ServiceType>();
		sales.add(new ServiceType(1, getString(R.string.return_goods)));
		sales.add(new ServiceType(2, getString(R.string.refund)));
		sales.add(new ServiceType(3, getString(R.string.exchange_goods)));
		return sales;
	}

	@Override
	public void doAppraise(int position) {

	}

	@Override
	public void doBuyAgain(int position) {

	}

	@Override
	public void doConfirm(int position) {

	}

	@Override
	public void doDelete(int position) {

	}
}
