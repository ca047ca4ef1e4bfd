/*
 * Builds a POST request for one page of a product's comments and turns the JSON reply into a
 * LoadCommentItem. Callers create it with the two listeners, set the product and optionally the
 * page and page size, then queue it; the queue reads getParams for the body and later passes the
 * reply text to parseJSON.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.LoadCommentItem;
import com.welnenix.yangsheng.shop.model.Product;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读一件商品的一页评论 (comment/get_list).
 */
public class LoadCommentRequest extends JSONRequest<LoadCommentItem> {

	private static final String LOAD_COMMENTS_URL = "mobile/index.php?&m=custom&c=comment&a=get_list";

	private Product product;
	/**
	 * Unless the setters are called, the request asks for page 1 with a page size of 10.
	 */
	private int page = 1;
	private int pageSize = 10;

	public LoadCommentRequest(Response.ErrorListener errorListener,
			Response.Listener<LoadCommentItem> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + LOAD_COMMENTS_URL,
				errorListener, successListener, 0, 0);
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// setProduct must have been called before the request is sent, because the product is
		// dereferenced here.
		map.put("pid", String.valueOf(product.getId()));
		map.put("page", String.valueOf(page));
		map.put("page_size", String.valueOf(pageSize));
		return map;
	}

	@Override
	public LoadCommentItem parseJSON(String json) throws Exception {
		JSONObject reader = new JSONObject(json);
		LoadCommentItem item = new LoadCommentItem();
		JSONArray comments = reader.optJSONArray("comments");
		// A reply without a comments array leaves the list null rather than empty, so callers have
		// to check for null.
		item.setCommentItems(comments == null ? null : CommentItem.createListFrom(comments));
		item.setLoadingTime(reader.optString("loading_time", ""));
		return item;
	}
}
