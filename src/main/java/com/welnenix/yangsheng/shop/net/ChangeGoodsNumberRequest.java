/*
 * Changes the quantity of one cart line by posting its rec_id and the new number, then reads the
 * status and remaining inventory into a ChangeGoodsNumResult.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeGoodsNumberRequest extends JSONRequest<ChangeGoodsNumResult> {
	
	private String cartItemId;
	private int goodsNum;
	
	private static final String CHG_GOODS_NUM_URL = "mobile/index.php?m=custom&c=flow&a=changeGoodsNum";
	
	public ChangeGoodsNumberRequest(Response.ErrorListener listener,
			Response.Listener<ChangeGoodsNumResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + CHG_GOODS_NUM_URL, listener, successListener, 0, 0);
	}
	
	public void setCartItemId(String id){
		this.cartItemId = id; 
	}
	
	public void setGoodsNum(int num){
		this.goodsNum = num;
	}
	
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("rec_id", cartItemId);
		// goodsNum defaults to 0 if setGoodsNum was never called, and that 0 is sent as is.
		paramsMap.put("goods_number", String.valueOf(goodsNum));
		return paramsMap;
	}


	@Override
	public ChangeGoodsNumResult parseJSON(String jsonStr) throws Exception {
		Log.d("DEBUG", "RESP:" + jsonStr);
		JSONObject jsonObj = new JSONObject(jsonStr);
		ChangeGoodsNumResult result = new ChangeGoodsNumResult();
		// Missing keys fall back to ERR_UNKOWN and 0, and msg is not read, so the message stays
		// empty.
		result.setStatusCode(jsonObj.optInt("status", BaseResult.ERR_UNKOWN));
		result.setInvNum(jsonObj.optInt("inv_num", 0));
		return result;
	}

}
