/*
 * Lists the user's after-sales applications and handles the actions on each row. The list is
 * fetched once in onCreate, and tapping a row opens its details. The adapter calls doEditExpress
 * and doCancelAfterSales with a row position. A cancel first asks for confirmation, then sends
 * that row's back serial number, and on an OK result calls the adapter's cancelItem for the same
 * position.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.ApplyItemAdapter;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.net.ApplyListResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.CancelApplyRequest;
import com.welnenix.yangsheng.shop.net.ListApplyRequest;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.ArrayList;

public class SalesApplyActivity extends Base2Activity implements AdapterView.OnItemClickListener,
		ApplyItemAdapter.AfterSalesActionListener {

	private ListView mServiceList;
	private ApplyItemAdapter mApplyAdapter;
	private LoadingBar mLoadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.shop_activity_order_list);
		setCaption(R.string.title_apply_list);

		mServiceList = (ListView) findViewById2(R.id.order_list);
		mServiceList.setOnItemClickListener(this);
		mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);

		mApplyAdapter = new ApplyItemAdapter(this);
		mApplyAdapter.setActionListener(this);
		mServiceList.setAdapter(mApplyAdapter);
		loadApplyList();

	}

	private void showDetails(int position) {
		ApplyItem item = mApplyAdapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, SalesApplyDetailsActivity.class);
		intent.putExtra("applyItem", item);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showDetails(position);
	}

	/**
	 * The loading bar stays visible until either callback runs. An OK result with no items shows
	 * the no-applications hint instead of a list, and a non-OK result leaves the list unchanged
	 * with no hint.
	 */
	private void loadApplyList() {
		mLoadingBar.show();
		ListApplyRequest request = new ListApplyRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingBar.hide();
			}
		}, new Response.Listener<ApplyListResult>() {

			@Override
			public void onResponse(ApplyListResult result) {
				mLoadingBar.hide();
				if (result.isResultOk()) {
					ArrayList<ApplyItem> items = result.getApplyItems();
					if (items == null || items.isEmpty()) {
						mLoadingBar.showHintsOnly(R.string.no_applys);
					} else {
						mApplyAdapter.setList(items);
					}
				}
			}
		});
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void doEditExpress(int position) {
		ApplyItem item = mApplyAdapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, SubmitExpressActivity.class);
		intent.putExtra("afterSalesSN", item.getBackSn());
		startActivity(intent);
	}

	@Override
	public void doCancelAfterSales(final int position) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelApply(position);
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.title_cancel_apply)
				.setMessage(R.string.prompt_cancel_apply).setPositiveButton(R.string.confirm, listener)
				.setNegativeButton(R.string.cancel, cancelListener).create().show();
	}

	/**
	 * The serial number is read when the request is sent, and the same position is passed to
	 * cancelItem when the response arrives; a non-OK result changes nothing.
	 */
	private void cancelApply(final int position) {
		CancelApplyRequest request = new CancelApplyRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult result) {
				if (result.isResultOk()) {
					mApplyAdapter.cancelItem(position);
				}
			}
		});
		request.setBackSn(mApplyAdapter.getItem(position).getBackSn());
		ShopModule.getInstance().getRequestQueue().add(request);
	}
}
