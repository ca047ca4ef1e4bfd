/*
 * Posts one product to the shopping cart and reports the server's status, message and remaining
 * stock. Setters store the product id, quantity, parent, spec attribute ids and cart type.
 * getParams packs the first four into a JSON string under the goods form field and sends the cart
 * type separately, and parseJSON builds an AddToCartResult from the reply.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartType;
import com.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartRequest extends JSONRequest<AddToCartResult> {
	private static final String ADD_TO_CART_URI = "mobile/index.php?&m=custom&c=flow&a=addToCart";
	private String prouductId;
	private int number;	
	/**
	 * Sent as its ordinal, so reordering the ShoppingCartType constants changes the number the
	 * server receives.
	 */
	private ShoppingCartType shoppingCartType = ShoppingCartType.CART_GENERAL;
	
	private int parent = 0;
	
	private String[] mAttrIds;
	
	public AddToCartRequest(Response.ErrorListener listener,
			Response.Listener<AddToCartResult> succucessListener) {  
		super(Method.POST, ShopModule.getBaseUrl() + ADD_TO_CART_URI, listener, //url
				succucessListener, 0, 0);
	}
	
	public void setShoppingCartType(ShoppingCartType shoppingCartType){
		this.shoppingCartType = shoppingCartType;		
	}
	
	public void setmAttrIds(String[] mAttrIds) {
		this.mAttrIds = mAttrIds;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> paramsMap = new HashMap<String, String>();
		JSONObject param = new JSONObject();
		try {			
			param.put("goods_id", prouductId);
			param.put("quick", 1);
			JSONArray jsonArray = new JSONArray();
			// With no attribute ids, spec is sent as an empty array rather than left out.
			if(mAttrIds != null && mAttrIds.length > 0){				
				for(String attrId : mAttrIds){
					jsonArray.put(attrId);
				}
			}
			param.put("spec", jsonArray);
			
			param.put("number", number);
			param.put("parent", getParent());
			
		} catch (JSONException e) {
			// A put failure is only printed; the goods field is still sent with whatever keys were
			// added before it.
			e.printStackTrace();
		}
		System.out.println("goods_number:" + number);
		paramsMap.put("goods", param.toString());
		paramsMap.put("cart_type", String.valueOf(shoppingCartType.ordinal()));
		MyLog.log("TAG", "AddToCartRequest:MakeJson =" + param.toString());
		return paramsMap;
	}
	
	@Override
	public AddToCartResult parseJSON(String jsonStr) throws Exception {
		Log.d("AddTo", "result:" + jsonStr);
		JSONObject jsonObj = new JSONObject(jsonStr);
		int statusCode = -1;
		// error is checked before status, the opposite order to BaseResult.createFrom, and with
		// neither key the status stays -1. For example {"status":200,"msg":"ok"} gives status 200,
		// message ok and inventory 0.
		if(jsonObj.has("error")){
			statusCode = jsonObj.getInt("error");
		}else if(jsonObj.has("status")){
			statusCode = jsonObj.getInt("status");
		}
		
		AddToCartResult result = new AddToCartResult();
		result.setStatusCode(statusCode);
		result.setMessage(jsonObj.optString("msg", ""));
		// inv_num is parsed from text, so a non-numeric value throws NumberFormatException.
		result.setInventory(Integer.parseInt(jsonObj.optString("inv_num", "0")));
		return result;
	}


	public String getProuductId() {
		return prouductId;
	}

	public void setProuductId(String prouductId) {
		this.prouductId = prouductId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

}
