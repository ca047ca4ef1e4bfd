/*
 * Lists the current user's shop orders and handles the per-order actions that OrderAdapter
 * reports. loadOrders runs on create and again on every resume, and each successful load attaches
 * a new adapter to the list. Every action method looks up its order in that adapter by position,
 * so a successful load must come first. Cancel, delete and confirm-received send Volley requests
 * and, on an OK result, change the adapter in place instead of reloading; the other actions open
 * the details, comment, after-sales, shipping or mall screens.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.shop.adapter.OrderAdapter;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.model.ShippingType;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.CancelOrderRequest;
import com.welnenix.yangsheng.shop.net.ConfirmReceivedRequest;
import com.welnenix.yangsheng.shop.net.DeleteOrderRequest;
import com.welnenix.yangsheng.shop.net.OrderListRequest;
import com.welnenix.yangsheng.shop.net.OrderListResult;
import com.welnenix.yangsheng.util.ExpressUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.JDFStatService;

@Deprecated
public class OrderListActivity extends Base2Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OrderAdapter.OrderActionListener {
	/**
	 * Request code for the login screen that login() starts.
	 */
	private static final int REQ_CODE_LOGIN = 16;

	private ListView mOrderList;
	private LoadingBar mLoadingBar;
	private OrderAdapter mOrderAdapter;

	private RequestQueue mRequestQueue;

	private Dialog mConfirmDialog;
	private Dialog mProDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.shop_activity_order_list);
		setCaption(R.string.my_order);
		// Only cancelOrder uses this stored queue; delete and confirm get the queue from
		// ShopModule again.
		mRequestQueue = ShopModule.getInstance().getRequestQueue();

		initViews();

		loadOrders();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate and onResume both load, so the first launch sends two list requests.
		loadOrders();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		JDFStatService.onPause(this);
		super.onPause();
	}

	private void initViews() {
		mOrderList = (ListView) findViewById2(R.id.order_list);
		mOrderList.setOnItemClickListener(this);
		mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
		// The loading bar is shown only here, so the reloads started from onResume do not show it
		// again.
		mLoadingBar.show();
	}

	private void loadOrders() {
		OrderListRequest request = new OrderListRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingBar.hide();
				error.printStackTrace();
			}
		}, new Response.Listener<OrderListResult>() {
			@Override
			public void onResponse(OrderListResult response) {
				mLoadingBar.hide();
				if (response.isResultOk()) {
					// A null or empty list and a result that is not OK each show a hint in place
					// of the list.
					if (response.getOrders() == null
							|| response.getOrders().isEmpty()) {
						mLoadingBar.showHintsOnly(R.string.no_orders);
					} else {
						// A new adapter is made for each successful load, so changes made locally
						// are replaced by the server's state on the next resume.
						mOrderAdapter = new OrderAdapter(OrderListActivity.this);
						mOrderAdapter.setListener(OrderListActivity.this);
						mOrderList.setAdapter(mOrderAdapter);
						mOrderAdapter.setList(response.getOrders());
					}
				} else {
					mLoadingBar.showHintsOnly(R.string.opt_failure);
				}
			}
		});
		// The user id comes from the static MyApp.sUserInfo, so a user must be set before this
		// loads.
		request.setUserId(MyApp.sUserInfo.mUsername);
		request.perform();
	}

	private void login() {
		// Skips the login screen when the user is already logged in.
		if (MyApp.isLoginOK()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivityForResult(intent, REQ_CODE_LOGIN);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showOrderDetails(position);
	}

	private void cancelOrder(final int position) {
		CancelOrderRequest req = new CancelOrderRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtils.showToast(OrderListActivity.this, getString(R.string.opt_failure));
				
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult response) {
				// position was captured when the dialog was confirmed, so it must still point at
				// the same order when the response arrives.
				if (response.isResultOk()) {
					// update the status locally
					mOrderAdapter.getItem(position).setOrderStatus(Order.OrderStatus.CANCELLED);
					mOrderAdapter.notifyDataSetChanged();
				}
			}
		});
		// The cancel request sends both the order id and the user id; the delete and confirm
		// requests send only the order id.
		req.setOrderId(mOrderAdapter.getItem(position).getId());
		req.setUserId(MyApp.sUserInfo.mUsername);
		mRequestQueue.add(req);
	}

	private void deleteOrder(final int position) {
		DeleteOrderRequest req = new DeleteOrderRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtils.showToast(OrderListActivity.this, getString(R.string.opt_failure));
			
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult response) {
				if (response.isResultOk()) {
					// removeItem shifts every later row down by one position.
					mOrderAdapter.removeItem(position);
				}
			}
		});
		req.setOrderId(mOrderAdapter.getItem(position).getId());
		ShopModule.getInstance().getRequestQueue().add(req);
	}
	@Override
	public void doCancel(final int position) {
		// The positive button calls cancelOrder, and the negative one only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.cancel_order));
		builder.setMessage(R.string.sure_order_cancel);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder(position);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void doDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_order_1);
		builder.setMessage(R.string.be_sure_delete_order);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteOrder(position);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void doShow(int position) {
		showOrderDetails(position);
	}

	@Override
	public void doConfirm(final int position) {
		// The progress dialog is closed on both error and response, and only an OK result marks
		// the order as received.
		mProDialog = UiUtils.showProgressDialog(this,
				R.string.prompt_confirming);
		ConfirmReceivedRequest req = new ConfirmReceivedRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.dismissDialog(mProDialog);
					}
				}, new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult response) {
						UiUtils.dismissDialog(mProDialog);
						if (response.isResultOk()) {
							UiUtils.showToast(OrderListActivity.this,
									getString(R.string.sure_success));
							mOrderAdapter.getItem(position).setShippingStatus(
									Order.ShippingStatus.RECEIVED);
							mOrderAdapter.notifyDataSetChanged();
						}
					}
				});
		req.setOrderId(mOrderAdapter.getItem(position).getId());
		ShopModule.getInstance().getRequestQueue().add(req);
	}

	@Override
	public void doAppraise(int position) {
		Intent intent = new Intent();
		intent.setClass(this, CommentActivity.class);
		// The order object itself is passed as the extra; the details screen receives only the id.
		intent.putExtra("order", mOrderAdapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void doAfterSales(int position) {
		Intent intent = new Intent();
		intent.setClass(this, AfterSalesServiceActivity.class);
		intent.putExtra("order", mOrderAdapter.getItem(position));
		startActivity(intent);
	}

	private void showOrderDetails(int position) {
		Intent intent = new Intent(this, OrderInfoActivity.class);
		intent.putExtra("orderId", mOrderAdapter.getItem(position).getId());
		// isFromList makes the details screen's back key return here instead of jumping to the
		// shop index.
		intent.putExtra("isFromList", true);
		startActivity(intent);
	}

	@Override
	public void doShipping(int position) {
		// This toast appears even when the checks below then stop without opening the shipping
		// screen.
		Toast.makeText(this, R.string.check_logistics, Toast.LENGTH_SHORT).show();
		Order order = mOrderAdapter.getList().get(position);
		Intent intent = new Intent(this, ShippingActivity.class);
		
		ShippingType type = order.getShippingInfo();
		
		if(type == null){
			Toast.makeText(this, R.string.no_logistics_info, Toast.LENGTH_LONG).show();
			return;
		}else{
			// The shipping name is mapped to an express code; null means that carrier is not
			// supported, and no screen opens.
			String sType = ExpressUtil.name2Code(type.getName());
			if(sType == null) {
				Toast.makeText(this, R.string.no_support_logistics, Toast.LENGTH_LONG).show();
				return;
			}else{
				intent.putExtra("type", sType);
				intent.putExtra("postid", order.getExpressNo());
				System.out.println("type:" + sType + ",postid:" +order.getExpressNo());				
				startActivity(intent);
			}
		}

	}

	@Override
	public void doBuyAgain(int position) {
		Intent intent = new Intent(this, MallActivity.class);
		// CLEAR_TOP reuses a mall activity already on the back stack and closes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
