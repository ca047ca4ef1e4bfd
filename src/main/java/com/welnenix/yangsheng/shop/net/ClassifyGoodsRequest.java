/*
 * Posts a category id and page number to the goods-list endpoint and turns the JSON reply into a
 * list of ClassifyGoods. The caller sets the category with setCatId, and optionally the page with
 * setPage_no, before the request is sent, because getParams reads both fields when it builds the
 * form body. parseJSON compares the reply's status with REQUEST_SUCCEED. Only on a match does it
 * copy each element of goodsList into a new ClassifyGoods.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ClassifyGoods;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyGoodsRequest extends JSONRequest<List<ClassifyGoods>> {

	private static final String url = "mobile/index.php?m=custom&c=goods&a=goods_list";

	public ClassifyGoodsRequest(Response.ErrorListener errorListener,
			Response.Listener<List<ClassifyGoods>> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, errorListener,
				successListener,0,0);
		
	}

	@Override
	public List<ClassifyGoods> parseJSON(String result) throws Exception {
		// Stays null unless the status matches, so a failed status gives a null result rather than
		// an empty list.
		List<ClassifyGoods> list = null;
		MyLog.log("TAG", "ClassifyGoods:" + result);
		JSONObject json = new JSONObject(result);
		String status = json.optString("status", "");
		if (status.equals(REQUEST_SUCCEED)) {
			list = new ArrayList<ClassifyGoods>();
			// getJSONArray throws if goodsList is absent, while every field below falls back to an
			// empty string when it is missing.
			JSONArray ja = json.getJSONArray("goodsList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				ClassifyGoods goods = new ClassifyGoods();
				goods.setLargeGoodsIcon(jo.optString("goods_img", ""));
				goods.setBrief(jo.optString("brief", ""));
				goods.setId(jo.optString("id", ""));
				goods.setNumber(jo.optString("inv_num", ""));
				goods.setIs_best(jo.optString("is_best", ""));
				goods.setIs_hot(jo.optString("is_hot", ""));
				goods.setIs_new(jo.optString("is_new", ""));
				goods.setMarket_price(jo.optString("market_price", ""));
				goods.setName(jo.optString("name", ""));
				goods.setPromote_price(jo.optString("promote_price", ""));
				goods.setSales_volume(jo.optString("sales_volume", ""));
				goods.setShop_price(jo.optString("shop_price", ""));
				goods.setGoodsIcon(jo.optString("thumb", ""));
				goods.setGoodsLink(jo.optString("url", ""));
				list.add(goods);
			}
		}

		return list;
	}

	/**
	 * Null until setCatId is called; getParams puts it into the map unchanged.
	 */
	private String cat_id;

	public void setCatId(String cat_id) {
		this.cat_id = cat_id;
	}
	
	/**
	 * Starts at 1 and is sent as decimal text, so page 3 goes out as "3".
	 */
	private int page_no = 1;
	
	public int getPage_no() {
		return page_no;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cat_id", cat_id);
		map.put("page_no", page_no+"");
		return map;
	}

}
