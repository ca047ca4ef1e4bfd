/*
 * Posts the selected cart ids to the settlement endpoint and parses the reply into a
 * SettlementResult.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartType;

import java.util.HashMap;
import java.util.Map;

public class SettlementRequest extends JSONRequest<SettlementResult> {

	private static final String SETTLEMENT_URL = "mobile/index.php?m=custom&c=flow&a=settlement";

	private ShoppingCartType shoppingType = ShoppingCartType.CART_GENERAL;
	private String cartIds = null;

	public SettlementRequest(Response.ErrorListener listener,
			Response.Listener<SettlementResult> ls) {
		super(Method.POST, ShopModule.getBaseUrl() + SETTLEMENT_URL, listener,
				ls, 0, 0);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		// cartIds is sent as given, and setCartIds must run before the request is queued because
		// Volley reads this map when it builds the body.
		map.put("cartIds", cartIds);
		return map;
	}

	public void setCartIds(String ids) {
		cartIds = ids;
	}

	@Override
	public SettlementResult parseJSON(String json) throws Exception {
		// Delegates to SettlementResult.parseJSON, which reports parse failures through the status
		// code instead of throwing.
		return SettlementResult.parseJSON(json);
	}

}
