/*
 * Fetches the shop home page advert data with a GET request and hands the parsed JSON to
 * AdvertPosition.createFrom.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.AdvertPosition;

import org.json.JSONObject;

/**
 * 获取网络购物首页广告图片的请求
 */
public class AdvertiseRequest extends JSONRequest<AdvertPosition> {
	//获取网络购物首页广告图地址
	static String LOAD_AD_URL = "mobile/index.php?&m=custom&c=index&a=advert_list";
	
	public AdvertiseRequest(Response.ErrorListener listener,
			Response.Listener<AdvertPosition> successListener) {
		super(Method.GET, ShopModule.getBaseUrl() + LOAD_AD_URL, listener,
				successListener);
	}
	
	/**
	 * The given url is appended to ShopModule.getBaseUrl(), just as LOAD_AD_URL is in the other
	 * constructor, so it should be a path relative to that base.
	 */
	public AdvertiseRequest(Response.ErrorListener listener,
			Response.Listener<AdvertPosition> successListener, String url) {
		super(Method.GET, ShopModule.getBaseUrl() + url, listener,
				successListener);
	}

	@Override
	public AdvertPosition parseJSON(String jsonStr) throws Exception {
		System.out.println("ad req resp:" + jsonStr);
		JSONObject jsonObj = new JSONObject(jsonStr);
		return AdvertPosition.createFrom(jsonObj);
	}

}
