/*
 * Turns JSON text into Gson beans: a single object, an array of a given class, a keep-classify
 * wrapper whose element type comes from a string, and a list of hot keywords. Each method returns
 * null on empty input or when one of the caught parser exceptions is thrown, after printing the
 * stack trace. Callers must check for null rather than catch.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnenix.yangsheng.bean.BaseBean;
import com.welnenix.yangsheng.bean.HotKeywordListBean;
import com.welnenix.yangsheng.bean.KeepClassifyDataBean;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ParseHttpJsonUtils {

	public static final <T> List<T> getJsonToBeanList(String jsonData, Class<T> cla) {
		List<T> list = null;
		try {
			if (!TextUtils.isEmpty(jsonData)) {
				Gson gson = new Gson();
				list = new ArrayList<T>();
				// getAsJsonArray throws IllegalStateException when the top level is not an array,
				// and the catch turns that into a null result rather than a partial list.
				JsonArray jsonArray = new JsonParser().parse(jsonData).getAsJsonArray();
				for (JsonElement data : jsonArray) {
					list.add(gson.fromJson(data, cla));
				}
			}
		} catch (IllegalStateException | JsonIOException | JsonSyntaxException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static final <T> T getJsonToBean(String jsonData, Class<T> cla) {
		T data = null;
		try {
			if (!TextUtils.isEmpty(jsonData)) {
				// A top-level array or primitive likewise makes getAsJsonObject throw, which
				// yields null.
				data = new Gson().fromJson(new JsonParser().parse(jsonData).getAsJsonObject(), cla);
			}
		} catch (IllegalStateException | JsonIOException | JsonSyntaxException e) {
			data = null;
			e.printStackTrace();
		}
		return data;
	}
	
	@SuppressWarnings("unchecked")
	public static final <T extends BaseBean> KeepClassifyDataBean<T> getJsonToKeepSearchClassifyDataBean(String jsonObject, String dataType) {
		KeepClassifyDataBean<T> data = null;
		try {
			if (!TextUtils.isEmpty(jsonObject)) {
				Type type = null;
				// Only "info" and "health" choose a type, and the cast to the caller's T is
				// unchecked, so T must match the chosen element bean.
				if(dataType.equals("info")){
					type = new TypeToken<KeepClassifyDataBean< KeepInfoBean>>(){}.getType();
				}else if(dataType.equals("health")){
					type = new TypeToken<KeepClassifyDataBean< KnowledgeBean>>(){}.getType();
				}
			    data = (KeepClassifyDataBean<T>) new Gson().fromJson(jsonObject, type);
			}
		} catch (IllegalStateException | JsonIOException | JsonSyntaxException e) {
			data = null;
			e.printStackTrace();
		}
		return data;
	}
	
	@SuppressWarnings("unchecked")
	public static final <T> List<T> getHotKeywordList(String data){
		List<T> dataBeanList = null;
		try {
			// There is no empty-input check here: Gson returns null for null or empty text, and a
			// null bean or data list yields null.
			HotKeywordListBean bean = new Gson().fromJson(data, HotKeywordListBean.class);
			List<HotKeywordListBean.DataBean> dataList = bean != null ? bean.getData() : null;
			if(dataList != null){
				dataBeanList = new ArrayList<T>();
				for (HotKeywordListBean.DataBean dataBean : dataList) {
					// Each keyword is cast to T unchecked, so reading elements as the wrong T
					// fails at the caller, not here.
					dataBeanList.add((T) dataBean.getKeyword());
				}
			}
		} catch (JsonIOException | JsonSyntaxException e) {
			dataBeanList = null;
			e.printStackTrace();
		}
		return dataBeanList;
	}
}
