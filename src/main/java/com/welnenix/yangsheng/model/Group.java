/*
 * Builds group search results from org.json objects. The single-object factory reads groupid,
 * groupname and desc, and the array factory applies it to each element in array order.
 */
package com.welnenix.yangsheng.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 搜索到的群：群号、群名和简介（/group/search 的 data 项）。
 */
public class Group {
	private String groupId;
	private String groupName;
	private String desc;

	public static Group from(JSONObject json) {
		Group group = new Group();
		// optString gives an empty string rather than null for a missing key, so groups built by
		// from carry no null fields for absent keys.
		group.groupId = json.optString("groupid");
		group.groupName = json.optString("groupname");
		group.desc = json.optString("desc");
		return group;
	}

	public static ArrayList<Group> from(JSONArray array) throws JSONException {
		ArrayList<Group> groups = new ArrayList<>();
		// getJSONObject throws JSONException if an element is not an object, which aborts the
		// whole list.
		for (int i = 0; i < array.length(); i++) {
			groups.add(from(array.getJSONObject(i)));
		}
		return groups;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDesc() {
		return desc;
	}
}
