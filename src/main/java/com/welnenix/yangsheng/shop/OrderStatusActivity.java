/*
 * Shows the user's shop orders filtered by the status passed in the launching intent, in a
 * pull-to-refresh list fed by paged network requests. Pulling down reloads from page one, and
 * pulling up appends the next page. The adapter reports taps on an order's buttons back through
 * the listener methods here. Each method either opens another screen, asks for confirmation, or
 * sends a cancel, delete or confirm-receipt request. On success, that request patches the single
 * affected item in the adapter rather than reloading the list.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.shop.adapter.WaitPaymentAdapter;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.CancelOrderRequest;
import com.welnenix.yangsheng.shop.net.ConfirmReceivedRequest;
import com.welnenix.yangsheng.shop.net.DeleteOrderRequest;
import com.welnenix.yangsheng.shop.net.GetOrderByStatusRequest;
import com.welnenix.yangsheng.util.ExpressUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.ArrayList;

public class OrderStatusActivity extends Base2Activity implements WaitPaymentAdapter.OrderActionListener{

	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mListView = null;
	private ArrayList<Order> mList;
	private WaitPaymentAdapter mAdapter;
	private RequestQueue mQueue;
	private LoadingBar mLoadingBar;
	/**
	 * Next page number to request, starting at 1; it only advances after a full page arrives.
	 */
	private int mCurrentPage = 1;
	private Dialog mProDialog;
	private RelativeLayout no_order;
	/**
	 * Order status filter read from the intent, used for the caption and every list request.
	 */
	private int mStatus;

	/**
	 * Keeps the empty-list view from replacing the list before any load has been started, so an
	 * empty adapter at startup does not flash the no-order layout.
	 */
	private boolean isFirstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_wait_payment);
		// A missing extra yields -10, which fails the range check below and closes the screen.
		mStatus = getIntent().getIntExtra("status", -10);
		if(mStatus < GetOrderByStatusRequest.STATUS_ALL || mStatus > GetOrderByStatusRequest.STATUS_WAITCOMMENT){
			Log.d("WaitPaymentActivity","mStatus wrong!");
			finish();
			return;
		}
		if(mStatus == GetOrderByStatusRequest.STATUS_ALL){
			setCaption(R.string.my_order);
		} else if(mStatus == GetOrderByStatusRequest.STATUS_WAITPAY){
			setCaption(getString(R.string.wait_pay));
		} else if(mStatus == GetOrderByStatusRequest.STATUS_WAITSEND){
			setCaption(getString(R.string.wait_shipment));
		} else if (mStatus == GetOrderByStatusRequest.STATUS_WAITRECEIVE){
			setCaption(getString(R.string.wait_receiving));
		} else if(mStatus == GetOrderByStatusRequest.STATUS_WAITCOMMENT){
			setCaption(getString(R.string.wait_evaluate));
		}
		mQueue = ShopModule.getInstance().getRequestQueue();
		initView();
		mLoadingBar.show();
		// The initial fetch goes through the load-more path; with mCurrentPage still 1, it
		// requests page one.
		loadMoreContent();
	}




	private void initView() {
		mPullRefreshListView = (PullToRefreshListView)findViewById2(R.id.user_listview);
		mLoadingBar = (LoadingBar)findViewById2(R.id.loading_bar);
		no_order = (RelativeLayout)findViewById2(R.id.no_order);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Log.i("csl","onitemclick-->posi=" + position);
				// List position 1 is treated as the first order here, so the position is shifted
				// down by one before lookup.
				showOrderDetails(position - 1);
			}
		}) ;
		mList = new ArrayList<Order>();
		mAdapter = new WaitPaymentAdapter(this);
		mAdapter.setListener(this);
		// Whenever the adapter's data changes after the first load, swaps between the no-order
		// layout and the list, depending on whether any items remain.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (!isFirstLoad) {
					if (mAdapter.getList() == null
							|| mAdapter.getCount() <= 0) {
						no_order.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
					} else {
						no_order.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreContent();
			}
		});
	}

	protected void loadMoreContent() {
		loadData(true);
	}

	protected void refreshContent() {
		loadData(false);
	}

	/**
	 * Builds a request for the current page and status. The page number is read when the request
	 * is built, so a refresh must reset it first.
	 */
	private void loadData(final boolean loadMore){
		// Cleared before the request is sent, so the observer starts toggling the empty view on
		// this first response.
		isFirstLoad = false;
		if(!loadMore)
		{
			mCurrentPage = 1;
			mPullRefreshListView.setHasMoreData(true);
		}

		GetOrderByStatusRequest request = new GetOrderByStatusRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullRefreshListView.onRefreshComplete();
				mLoadingBar.hide();
				mAdapter.setList(mList);
			}
		}, new Response.Listener<ArrayList<Order>>() {
			@Override
			public void onResponse(ArrayList<Order> list) {
				mPullRefreshListView.onRefreshComplete();
				mLoadingBar.hide();
				// A page counts as full at 10 items. For example, page 1 returning 10 moves
				// mCurrentPage to 2 and keeps pull-up enabled, while a later reply of 7 disables
				// further loading without advancing the page.
				if(list == null || list.size() < 10)
				{
					mPullRefreshListView.setHasMoreData(false);
				} else
				{
					mCurrentPage++;
					mPullRefreshListView.setHasMoreData(true);
				}
				// Load-more appends to the existing items; a refresh clears them first, so page
				// one replaces everything.
				if(loadMore)
				{
					if(list != null)
						mList.addAll(list);
				}
				else
				{
					mList.clear();
					if(list != null)
						mList.addAll(list);
				}
				mAdapter.setList(mList);
			}
		},mStatus,mCurrentPage);
		// The request is only sent when a queue was obtained; otherwise nothing is fetched.
		if(mQueue != null)
			mQueue.add(request);
	}

	/**
	 * Sends a cancel for the order at the given adapter position. On success it marks that item
	 * CANCELLED locally instead of reloading the list; a failed request shows a toast, and a
	 * non-OK result changes nothing.
	 */
	private void cancelOrder(final int position) {
		CancelOrderRequest request = new CancelOrderRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtils.showToast(OrderStatusActivity.this, R.string.opt_failure);
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult result) {
				if (result.isResultOk()) {
					mAdapter.getItem(position).setOrderStatus(Order.OrderStatus.CANCELLED);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		request.setOrderId(mAdapter.getItem(position).getId());
		request.setUserId(MyApp.sUserInfo.mUsername);
		if (mQueue != null){
			mQueue.add(request);
		}

	}

	/**
	 * Sends a delete for the order at the given position and removes that item from the adapter
	 * only after the server reports success.
	 */
	private void deleteOrder(final int position) {
		DeleteOrderRequest request = new DeleteOrderRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtils.showToast(OrderStatusActivity.this, R.string.opt_failure);
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult result) {
				if (result.isResultOk()) {
					mAdapter.removeItem(position);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		request.setOrderId(mAdapter.getItem(position).getId());
		if (mQueue != null){
			mQueue.add(request);
		}

	}

	@Override
	public void doShow(int position) {
		showOrderDetails(position);
	}

	@Override
	public void doShipping(int position) {
		// Tracking is only offered once the order is shipped or received; other states get a
		// not-yet-shipped toast.
		final Order order = mAdapter.getList().get(position);
		if (order.getShippingStatus() == Order.ShippingStatus.RECEIVED ||
				order.getShippingStatus() == Order.ShippingStatus.SHIPPED) {
			Intent intent = new Intent(this, ShippingActivity.class);
			// The courier name is mapped to a code for the tracking screen. A null code means the
			// courier is unsupported, so the screen is not opened.
			String type = ExpressUtil.name2Code(order.getExpressName());
			System.out.println("ExpressName()="+order.getExpressName());
			if (type == null) {
				Toast.makeText(this, R.string.no_support_logistics, Toast.LENGTH_LONG).show();
				return;
			}
			intent.putExtra("type", type);
			intent.putExtra("postid", order.getExpressNo());
			System.out.println("type:" + type + ",postid:" + order.getExpressNo());
			startActivity(intent);
		}else{
			Toast.makeText(this, R.string.soon_shipment, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks for confirmation before deleteOrder is called with the same position.
	 */
	@Override
	public void doDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_order_1);
		builder.setMessage(R.string.be_sure_delete_order);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteOrder(position);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	@Override
	public void doConfirm(final int position) {
		// The progress dialog is dismissed on both error and response, so it cannot stay on screen
		// after the request finishes.
		mProDialog = UiUtils.showProgressDialog(this,R.string.prompt_confirming);
		//确认收货
		ConfirmReceivedRequest request = new ConfirmReceivedRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtils.dismissDialog(mProDialog);
			}
		}, new Response.Listener<BaseResult>() {
			@Override
			public void onResponse(BaseResult result) {
				UiUtils.dismissDialog(mProDialog);
				if (result.isResultOk()) {
					UiUtils.showToast(OrderStatusActivity.this,getString(R.string.sure_success));
					// On success, the item is marked RECEIVED locally so its buttons update
					// without a reload.
					mAdapter.getItem(position).setShippingStatus(Order.ShippingStatus.RECEIVED);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		request.setOrderId(mAdapter.getItem(position).getId());
		if(mQueue != null){
			mQueue.add(request);
		}
	}

	/**
	 * Shows a confirmation dialog and only calls cancelOrder if the user accepts.
	 */
	@Override
	public void doCancel(final int position) {
		// 取消订单
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cancel_order);
		builder.setMessage(R.string.sure_order_cancel);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder(position);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void doBuyAgain(int position) {
		//再次购买
		Intent intent = new Intent(this, MallActivity.class);
		// CLEAR_TOP brings an existing mall screen forward and closes the screens stacked above
		// it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void doAppraise(int position) {
		//评价
		Intent intent = new Intent();
		intent.setClass(this, CommentActivity.class);
		// The whole order object is handed to the comment screen as the "order" extra.
		intent.putExtra("order", mAdapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void doAfterSales(int position) {
		//售后
		startActivity(new Intent(this,CustomerServiceActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void doRemain(int position) {
		// Only shows a reminder toast; no request is sent.
		Toast.makeText(this,R.string.remind_ship,Toast.LENGTH_SHORT).show();
	}

	private void showOrderDetails(int position) {
    }

}
