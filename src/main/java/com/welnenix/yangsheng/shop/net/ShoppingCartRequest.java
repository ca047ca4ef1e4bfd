/*
 * Fetches the current shopping cart by GET and wraps the parsed cart in a ShoppingCartResult.
 */
package com.welnenix.yangsheng.shop.net;

import android.util.Log;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.ShoppingCart;

import org.json.JSONObject;

public class ShoppingCartRequest extends JSONRequest<ShoppingCartResult>{

	private static final String CART_LIST_URI="mobile/index.php?m=custom&c=flow&a=shoppingCart";
	
	public ShoppingCartRequest(Response.ErrorListener listener, Response.Listener<ShoppingCartResult> ls) {
		super(Method.GET, ShopModule.getBaseUrl()+CART_LIST_URI, listener, ls);
	}

	@Override
	public ShoppingCartResult parseJSON(String json) throws Exception {
		Log.d("ShoppingCarg", "json:"+json);
		JSONObject jObject=new JSONObject(json);
		// No status is read here; the result carries only the cart that ShoppingCart.createFrom
		// builds from the top-level object.
		ShoppingCartResult result=new ShoppingCartResult();
		result.setShoppingCart(ShoppingCart.createFrom(jObject));
		return result;
	}

}
