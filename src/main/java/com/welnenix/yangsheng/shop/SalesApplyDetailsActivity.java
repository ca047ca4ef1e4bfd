/*
 * Shows one after-sale application, passed in the launching intent as the serializable
 * "applyItem", along with a message thread about it. onCreate builds a list whose header shows the
 * goods, express, reason and note fields, then fetches the existing messages by the item's back
 * serial number. Tapping publish builds a Message from the edit box into mMessage and doSubmit
 * sends it. Only when the server reports success is the object mMessage holds at that moment
 * appended to the list, so the thread updates without a reload.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.MessageAdapter;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.model.Message;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.LoadMessageRequest;
import com.welnenix.yangsheng.shop.net.LoadMessageResult;
import com.welnenix.yangsheng.shop.net.SubmitMessageRequest;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelContentView;

import java.util.Date;

public class SalesApplyDetailsActivity extends Base2Activity implements OnClickListener {
	private ApplyItem mApplyItem;
	
	private ListView mMessageList;
	private MessageAdapter mMessageAdapter;
	private Button mSubmitButton;
	private EditText mMessageEdit;
	private Message mMessage;
	
	private RequestQueue mReqQueue;
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Precondition: the caller must put an ApplyItem under "applyItem", because every later
		// step, starting with the caption, dereferences mApplyItem.
		mApplyItem = (ApplyItem)intent.getSerializableExtra("applyItem");
		mReqQueue = ShopModule.getInstance().getRequestQueue();
		
		setContentView2(R.layout.shop_activity_sales_details);
		
		setCaption(mApplyItem.getServiceType().getName() + getString(R.string.detail));
		
		mMessageList = (ListView) findViewById2(R.id.msg_list);
		mMessageEdit = (EditText) findViewById2(R.id.et_content);
		mSubmitButton = (Button) findViewById2(R.id.btn_publish);
		mSubmitButton.setOnClickListener(this);
		
		// The header is added before setAdapter because ListView on older Android releases accepts
		// header views only before an adapter is set.
		addHeader();
		
		mMessageAdapter = new MessageAdapter(this);
		mMessageList.setAdapter(mMessageAdapter);
		
		loadMessages();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiUtils.dismissDialog(mDialog);
	}
	
	private void addHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.shop_message_header, null);
		LabelContentView goodsInfo = (LabelContentView) header.findViewById(R.id.goods_info);
		LabelContentView expressInfo = (LabelContentView) header.findViewById(R.id.express_info);
		LabelContentView reason = (LabelContentView) header.findViewById(R.id.reason);
		LabelContentView note = (LabelContentView) header.findViewById(R.id.note);
		
		goodsInfo.setLabel(R.string.label_product_info);
		goodsInfo.setContent(mApplyItem.getGoodsInfo());
		
		expressInfo.setLabel(R.string.label_express_info);
		// Company and serial number are joined with a dash, so "SF" and "123" display as "SF-123".
		expressInfo.setContent(mApplyItem.getExpressCompany() + "-" + mApplyItem.getExpressSN());
		
		reason.setLabel(R.string.label_reason);
		reason.setContent(mApplyItem.getReason());
		
		note.setLabel(R.string.label_note);
		note.setContent(mApplyItem.getNote());
		
		mMessageList.addHeaderView(header);
	}
	
	private void loadMessages() {
		LoadMessageRequest request = new LoadMessageRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {}
				}, 
				
				new Response.Listener<LoadMessageResult>() {
					@Override
					public void onResponse(LoadMessageResult result) {
						if (result.isResultOk()) {
							// Messages are appended to whatever the adapter already holds rather
							// than replacing it.
							mMessageAdapter.addItems(result.getMessages());
						}
					}
				});
		

		request.setBackSn(mApplyItem.getBackSn());
		mReqQueue.add(request);
	}
	
	private void doSubmit() {
		// The dialog is kept in a field so both the response handlers and onDestroy can dismiss
		// it.
		mDialog = UiUtils.showProgressDialog(this, R.string.submiting);
		SubmitMessageRequest request = new SubmitMessageRequest(
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						UiUtils.dismissDialog(mDialog);
						UiUtils.showToast(SalesApplyDetailsActivity.this, R.string.submit_fail);
					}
				}, 
				
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult result) {
						// The dialog is closed for every response, but the text is cleared and the
						// message shown only when isResultOk is true.
						UiUtils.dismissDialog(mDialog);
						if (result.isResultOk()) {
							mMessageEdit.setText("");
							UiUtils.showToast(SalesApplyDetailsActivity.this, getString(R.string.leave_word));
							// The message added here is the locally built one from onClick, not
							// data returned by the server.
							mMessageAdapter.addItem(mMessage);
						}
					}
				});
		
		// Both request fields come from mMessage, which onClick filled from the apply item and the
		// typed text.
		request.setBackSN(mMessage.getBackSN());
		request.setContent(mMessage.getContent());
		
		mReqQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		String content = mMessageEdit.getText().toString();
		// isEmpty rejects only zero-length text, so input made only of spaces is still sent.
		if (TextUtils.isEmpty(content)) {
			UiUtils.showToast(this, getString(R.string.cannot_null1));
			return;
		}
		
		mMessage = new Message();
		// The local message gets an empty id and the device's current time, formatted by
		// DateUtils, because it is displayed without waiting for server data.
		mMessage.setId("");
		mMessage.setBackSN(mApplyItem.getBackSn());
		mMessage.setContent(content);
		mMessage.setPublishTime(DateUtils.date2str(new Date()));
		mMessage.setAdmin(false);
		
		doSubmit();
	}
}
