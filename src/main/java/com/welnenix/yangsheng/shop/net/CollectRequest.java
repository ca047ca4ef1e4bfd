/*
 * Posts a goods id and an action code to the collect endpoint and parses the reply into a
 * BaseResult. The action defaults to COLLECT. To undo a collect, call setAction(DISCOLLECT) along
 * with setGoodsId before sending, because getParams reads both fields.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollectRequest extends JSONRequest<BaseResult>{
	
	public static final int DISCOLLECT = 0;
	
	public static final int COLLECT = 1;
	
	private static final String COLLECT_URL = "mobile/index.php?&m=custom&c=goods&a=collect";

	public CollectRequest(Response.ErrorListener errorListener,
			Response.Listener<BaseResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + COLLECT_URL, errorListener,
				successListener, 0,0);
	}
	
	private int action = COLLECT;
	
	public void setAction(int action) {
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
	
	@Override
	public BaseResult parseJSON(String jsonStr) throws Exception {
		// Prints the raw reply to standard output; a body that is not a JSON object makes the
		// JSONObject constructor throw.
		System.out.println("json:" + jsonStr);
		return BaseResult.createFrom(new JSONObject(jsonStr));
	}

	private String goodsId;
	
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", goodsId);
		// Sent as the int's decimal text, so COLLECT goes as "1" and DISCOLLECT as "0".
		map.put("action", String.valueOf(action));
		return map;
	}

}
