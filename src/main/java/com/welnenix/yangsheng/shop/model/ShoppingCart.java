/*
 * Parses the cart returned by the server into a list of CartItem objects and gives index-based
 * access to them. createFrom accepts either the cart object itself or a wrapper that holds it
 * under shoppingCart. A cart built any other way has a null item list, which getCount, isEmpty,
 * remove and getItem all treat as empty.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart implements Serializable {
	
	private static final long serialVersionUID = 7317305277687545263L;

	private List<CartItem> items;
	
	public static ShoppingCart createFrom(JSONObject jsonRoot) throws JSONException{
		if(jsonRoot.has("shoppingCart"))
			jsonRoot = jsonRoot.getJSONObject("shoppingCart");

		JSONArray jsonGoods = jsonRoot.getJSONArray("goods_list");
		int size = jsonGoods.length();
		List<CartItem> cartItems = new ArrayList<CartItem>();
		for(int i = 0; i < size; i++){
			cartItems.add(CartItem.createFrom(jsonGoods.getJSONObject(i)));
		}
		ShoppingCart shopCart = new ShoppingCart();
		shopCart.items = cartItems;
		return shopCart;
	}
	
	public boolean isEmpty(){
		return (getCount() == 0);
	}
	
	public int getCount(){
		return (items == null ? 0 : items.size());
	}
	
	public boolean remove(int index){
		if(items == null || items.isEmpty())
			return false;
		// Only the empty case is guarded; an index outside the list still throws
		// IndexOutOfBoundsException.
		items.remove(index);
		return true;
	}
	
	public CartItem getItem(int index){
		return (items == null || items.isEmpty() ? null : items.get(index));
	}
	
	public List<CartItem> getItems(){
		return items;
	}
	
}
