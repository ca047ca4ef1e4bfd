/*
 * Collects a buyer's appraisal of an order and posts it to the shop server. onCreate reads the
 * Order passed as the "order" extra and gives its goods list to the AppraiseLayout, which later
 * supplies the product comments. On submit, doSubmit checks those comments and then adds a service
 * comment (type 2) and a shipping comment (type 3) built from the two rating bars. It then shows a
 * progress dialog and queues a PublishCommentRequest on the shop module's shared request queue,
 * finishing after a successful response.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.AppraiseAdapter;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.PublishCommentRequest;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.AppraiseLayout;

import java.util.ArrayList;

public class CommentActivity extends Base2Activity 
implements InputFilter, View.OnClickListener {
	/**
	 * Upper bound that filter enforces on the whole edited text, counting what is already there
	 * plus what is being inserted.
	 */
	private static final int MAX_TYPED_CONTENT = 140;
	private AppraiseLayout mAppraiseList;
	private AppraiseAdapter mAppraiseAdapter;
	private RatingBar mServiceRating, mShippingRating;
	
	private Button mSubmitButton, mCancelButton;
	
	private Order mOrder;
	
	/**
	 * Held so the response handlers and onDestroy can all dismiss the same progress dialog.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mOrder = (Order)intent.getSerializableExtra("order");
		// Finishing and returning before setContentView2 means no views are looked up or filled
		// for an order that was not passed in.
		if (mOrder == null) {
			finish();
			return;
		}
		setContentView2(R.layout.shop_comment_view);
		setCaption(R.string.product_appraise);
		mAppraiseList = (AppraiseLayout)findViewById2(R.id.appraise_list);
		mAppraiseList.initWithData(mOrder.getGoodsList());
		mServiceRating = (RatingBar)findViewById2(R.id.service_rating);
		mShippingRating = (RatingBar)findViewById2(R.id.shipping_rating);
		mSubmitButton = (Button)findViewById2(R.id.submit);
		mCancelButton = (Button)findViewById2(R.id.cancel);
		mSubmitButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiUtils.dismissDialog(mDialog);
	}

	private String mProudctId = "";

	/**
	 * Returns true only for a non-empty list in which every item has type 0, non-empty content and
	 * a non-zero rating; the first item that fails stops the loop, and a null or empty list also
	 * fails.
	 */
	private boolean checkComments(ArrayList<CommentItem> comments) {
		if (comments == null || comments.isEmpty()) {
			return false;
		}
		for (CommentItem item : comments) {
			if (item.getType() != 0) {
				return false;
			} else if (TextUtils.isEmpty(item.getCommentContent())
					|| item.getRating() == 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Service and shipping comments carry only a rating, so a zero rating counts as not yet rated.
	 */
	private boolean checkComment(CommentItem item) {
		if (item == null) {
			return false;
		}
		return item.getRating() != 0;
	}

	/**
	 * Type 2 takes its rating from the service bar and type 3 from the shipping bar; any other
	 * type gets no rating set.
	 */
	private CommentItem buildComment(int type) {
		CommentItem comment = new CommentItem();
		comment.setType(type);
		if (type == 2) {
			comment.setRating(mServiceRating.getRating());
		} else if (type == 3) {
			comment.setRating(mShippingRating.getRating());
		}
		return comment;
	}

	/**
	 * keep is the room left once the replaced range dest[dstart, dend) is taken out. Example: dest
	 * has 138 chars, nothing is replaced and 5 chars are pasted, so keep = 140 - 138 = 2; since 2
	 * < 5, only source[start, start + 2) is inserted.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		int keep = MAX_TYPED_CONTENT
				- (dest.length() - (dend - dstart));
		// No room at all: the toast tells the user the limit is reached, and returning an empty
		// string drops the whole insertion.
		if (keep <= 0) {
			Toast.makeText(this, R.string.max_num, Toast.LENGTH_SHORT)
					.show();
			return "";
		} else if (keep >= end - start) {
			return null; // keep original
		} else {
			// keep is turned into an end index in source; if the last kept char is a high
			// surrogate, cutting there would split a surrogate pair, so the cut moves back one
			// char, and if that leaves nothing, nothing is inserted.
			keep += start;
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				if (--keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.submit) {
			doSubmit();
		} else if (id == R.id.cancel) {
			finish();
		}
	}

	/**
	 * Checks run in the order product, service, shipping, and the first failure shows its own
	 * prompt and returns before any request. The list sent therefore holds the product comments
	 * followed by the service comment and then the shipping comment.
	 */
	private void doSubmit() {
		final ArrayList<CommentItem> comments = mAppraiseList.buildCommentList();
		if (!checkComments(comments)) {
			UiUtils.showToast(CommentActivity.this, R.string.prompt_appraise_product);
			return;
		}
		CommentItem serviceComment = buildComment(2);
		if (!checkComment(serviceComment)) {
			UiUtils.showToast(CommentActivity.this, R.string.prompt_appraise_service);
			return;
		}
		comments.add(serviceComment);
		CommentItem shippingComment = buildComment(3);
		if (!checkComment(shippingComment)) {
			UiUtils.showToast(CommentActivity.this, R.string.prompt_appraise_shipping);
			return;
		}
		comments.add(shippingComment);
		mDialog = UiUtils.showProgressDialog(CommentActivity.this, R.string.submiting);
		PublishCommentRequest request = new PublishCommentRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the dialog closes and the screen stays open, so the user can
						// submit again.
						UiUtils.dismissDialog(mDialog);
						UiUtils.showToast(CommentActivity.this, R.string.submit_fail);
					}
				}, new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult response) {
						UiUtils.dismissDialog(mDialog);
						// A response that is not OK closes the dialog but leaves the activity open
						// without a message.
						if (response.isResultOk()) {
							UiUtils.showToast(CommentActivity.this, R.string.comment_ok);
							finish();
						}
					}
				});
		RequestQueue requestQueue = 
				ShopModule.getInstance().getRequestQueue();
		// Order id and comments must be set on the request before it is added to the queue.
		request.setOrderId(mOrder.getId());
		request.setComments(comments);
		requestQueue.add(request);
	}
}
