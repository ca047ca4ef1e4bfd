/*
 * Builds one ad position from a JSON object: id and name come from position_id and position_name,
 * then one Advertise is created for each object in the ads array.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城的一个广告位及其中的广告 (index/advert_list): {"status":200, "position_id", "position_name", "ads":[...]}.
 */
public class AdvertPosition {

	private int id;
	private String name = "";
	private ArrayList<Advertise> advertiseList = new ArrayList<Advertise>();

	public static AdvertPosition createFrom(JSONObject obj) {
		AdvertPosition position = new AdvertPosition();
		position.id = obj.optInt("position_id", 0);
		position.name = obj.optString("position_name", "");
		JSONArray ads = obj.optJSONArray("ads");
		// A missing ads array leaves the list empty and non-object entries are skipped, so
		// getAdvertiseList always returns a list, possibly empty.
		if (ads != null) {
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.optJSONObject(i);
				if (ad != null) {
					position.advertiseList.add(Advertise.createFrom(ad));
				}
			}
		}
		return position;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Advertise> getAdvertiseList() {
		return advertiseList;
	}
}
