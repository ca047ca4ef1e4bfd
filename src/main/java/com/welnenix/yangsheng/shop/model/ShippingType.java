/*
 * Turns server JSON for delivery options into BaseTerms objects: createFrom fills one from a
 * single JSON object, and createListFrom applies it to each element of an array in order.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingType extends BaseTerms {

	private static final long serialVersionUID = -5950084342716924685L;

	public static BaseTerms createFrom(JSONObject jsonObj){
		BaseTerms shippingTerms = new ShippingType();
		// The id is read as text and then parsed, so either a numeric or a numeric-string
		// shipping_id works, while a non-numeric value throws NumberFormatException.
		shippingTerms.id =  Integer.parseInt(jsonObj.optString("shipping_id", "0"));
		shippingTerms.code = jsonObj.optString("shipping_code", "");
		shippingTerms.name = jsonObj.optString("shipping_name", "");
		
		shippingTerms.fee = (float)jsonObj.optDouble("shipping_fee", 0.0);
		shippingTerms.desc = jsonObj.optString("shipping_desc", "");
		return shippingTerms;
	}
	
	public static ArrayList<BaseTerms> createListFrom(JSONArray jsonArray) throws JSONException{
		// A null array gives null rather than an empty list.
		if(jsonArray == null){
			return null;
		}
		ArrayList<BaseTerms> termsList = new ArrayList<BaseTerms>();
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			BaseTerms shippingTerms = createFrom(jsonArray.getJSONObject(i));
			termsList.add(shippingTerms);
		}	
		return termsList;
	}
}
