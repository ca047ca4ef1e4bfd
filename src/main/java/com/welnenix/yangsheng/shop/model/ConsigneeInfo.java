/*
 * Consignee parsed from address JSON: createFrom reads the id, name, phone and default flag and
 * passes the same object to Address.createFrom, and createListFrom maps an array. equals and
 * hashCode use only the id, so two objects with the same id match in lists and sets even if other
 * fields differ. isChecked is selection state, left out of that comparison and out of copyFrom.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货人: 名字、联系电话、地址, 是否默认. JSON 格式见 {@link Address#createFrom(JSONObject)},
 * 另有 "consignee" (名字)、"mobile" (电话)、"is_def" ("1" 为默认).
 */
public class ConsigneeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String contactInfo = "";
	private Address address;
	private boolean isDefault;
	private boolean isChecked;

	public static ConsigneeInfo createFrom(JSONObject obj) throws JSONException {
		if (obj == null) {
			return null;
		}
		ConsigneeInfo info = new ConsigneeInfo();
		info.id = obj.optString("address_id", "");
		info.name = obj.optString("consignee", "");
		info.contactInfo = obj.optString("mobile", "");
		info.address = Address.createFrom(obj);
		// Only the exact string 1 marks a default; 0, true or a missing key all give false.
		info.isDefault = "1".equals(obj.optString("is_def", ""));
		return info;
	}

	public static ArrayList<ConsigneeInfo> createListFrom(JSONArray array) throws JSONException {
		ArrayList<ConsigneeInfo> list = new ArrayList<ConsigneeInfo>();
		if (array == null) {
			// A null array gives an empty list, not null.
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws JSONException for a non-object element, which aborts the whole
			// list.
			list.add(createFrom(array.getJSONObject(i)));
		}
		return list;
	}

	/** 复制另一个收货人的内容 (修改之后) */
	public void copyFrom(ConsigneeInfo other) {
		id = other.id;
		name = other.name;
		contactInfo = other.contactInfo;
		// The Address reference is shared with other, not copied, and isChecked keeps its current
		// value.
		address = other.address;
		isDefault = other.isDefault;
	}

	/** 同一个 id 的收货人 */
	@Override
	public boolean equals(Object o) {
		// Two consignees parsed without an address_id both have an empty id and so count as equal.
		return o instanceof ConsigneeInfo && id.equals(((ConsigneeInfo) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/** 在选择列表里被选中 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}
}
