/*
 * Holds a day number and its list of DetailItem records, and renders them as JSON in two shapes.
 * toJson wraps the list under "xw_list" next to "day", while toNewJson returns only the array
 * built from each item's toNewJson.
 */
package com.jx.recipels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayItem {

	/**
	 * Stays 1 when the no-argument constructor is used.
	 */
	private byte day = 1;
	private ArrayList<DetailItem> xueWeiList;
	
	public DayItem() {
	}
	
	public DayItem(byte day, ArrayList<DetailItem> xueWeiList) {
		this.day = day;
		this.xueWeiList = xueWeiList;
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("day", day);
		
		JSONArray array = new JSONArray();
		// Needs a non-null list. After the no-argument constructor it stays null until addXueWei
		// or setXueWeiList is called, so toJson and toNewJson would throw.
		for (DetailItem w : xueWeiList) {
			array.put(w.toJson());
		}
		
		o.put("xw_list", array);
		return o;
	}
	
	public JSONArray toNewJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (DetailItem w : xueWeiList) {
			array.put(w.toNewJson());
		}
		return array;
	}
	
	
	public byte getDay() {
		return day;
	}

	public void setDay(byte day) {
		this.day = day;
	}
	
	
	public void addXueWei(DetailItem i) {
		// Created on the first add so an item built with no list can still collect entries.
		if (xueWeiList == null) {
			xueWeiList = new ArrayList<DetailItem>();
		}
		xueWeiList.add(i);
	}

	public ArrayList<DetailItem> getXueWeiList() {
		return xueWeiList;
	}

	public void setXueWeiList(ArrayList<DetailItem> xueWeiList) {
		this.xueWeiList = xueWeiList;
	}
	
	

}
