/*
 * Posts a single product for immediate purchase and parses the reply into a SettlementResult. The
 * caller sets the goods id, quantity, parent and optional spec ids. getParams calls setJson, which
 * packs them into one JSON string sent as the goods form field.
 */
package com.welnenix.yangsheng.shop.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.welnenix.yangsheng.shop.ShopModule;
import com.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyNowRequest extends JSONRequest<SettlementResult> {
	
	private static final String url = "mobile/index.php?&m=custom&c=flow&a=buyNow";
	private String goodsid;
	private int goodsNum;
	private List<String> ids;
	
	private int parent = 0;
	
	public BuyNowRequest(Response.ErrorListener listener, Response.Listener<SettlementResult> successListener) {
		super(Method.POST, ShopModule.getBaseUrl() + url, listener, successListener, 0, 0);
	}
	
	@Override
	protected Map<String, String> getParams()
			throws AuthFailureError {
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("goods", setJson());
		return paramsMap;
	}
	
	
	private String setJson(){
		JSONObject param = new JSONObject();
		try {
			param.put("goods_id", this.getGoodsid());
			param.put("number", this.getGoodsNum());
			param.put("parent", getParent());
			JSONArray array = new JSONArray();
			// quick is 0 when spec ids are given and 1 otherwise: ids ["12","15"] give spec
			// ["12","15"] and quick 0, while null or an empty list gives spec [] and quick 1.
			int quick = 0;
			if(this.getIds() != null && getIds().size() > 0){
				for(int z = 0; z < getIds().size(); z ++){
					array.put(getIds().get(z));
				}
			}else {
				quick = 1;
			}
			param.put("spec", array);
			param.put("quick", quick);
		} catch (JSONException e) {
			// A put failure is only printed, so the returned string may lack the keys after the
			// failing one.
			e.printStackTrace();
		}
		MyLog.logi("TAG", "setJson:" + param.toString());
		return param.toString();
	}
	
	@Override
	public SettlementResult parseJSON(String resp) throws Exception {
		return SettlementResult.parseJSON(resp);
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
}
