/*
 * Posts cart ids to the same settlement endpoint as SettlementRequest but hands the listener the
 * raw reply string instead of a parsed result.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

/** 结算 */
public class ShopCartBalanceRequest extends JSONRequest<String> {
	
	private static final String url = "mobile/index.php?m=custom&c=flow&a=settlement";
	private String cartIds;
	public ShopCartBalanceRequest(Response.ErrorListener listener,
			Response.Listener<String> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + url, listener, ls, 0, 0);
	}
	public void setCartGoodsId(String cartIds) {
		this.cartIds = cartIds;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// Reads whatever setCartGoodsId stored, so that call has to come before the request is
		// queued.
		map.put("cartIds", cartIds);
		return map;
	}

	@Override
	public String parseJSON(String json) throws Exception {
		return json;
	}

}
