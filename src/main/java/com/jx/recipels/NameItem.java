/*
 * Entity for one name record, converted to three forms. toContentValues fills a row keyed by
 * ProviderConst.NameColumns, toJson builds an outgoing JSON object, and from parses an incoming
 * one. The two JSON forms differ: from reads "id", "description" and "info", none of which toJson
 * writes. from also turns "remindtime" into both the reminder flag and a seconds-of-day value
 * through toInt and toIntTime. category is meant to hold a CATEGORY_ value and change a CHANGE_
 * string, but the setters accept any value.
 */
package com.jx.recipels;

import android.content.ContentValues;
import android.text.TextUtils;

import com.jx.recipels.ProviderConst.NameColumns;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共用配方实体类
 */
public class NameItem implements Serializable {

	private static final long serialVersionUID = 1L;

	//默认值
	public static final String DEFULT_TARGETOBJ = "自己";
	/**
	 * from falls back to a step of 1, not to this value.
	 */
	public static final int DEFAULT_STEP = 0;

	/**
	 * from only ever yields CATEGORY_AJZBB or CATEGORY_CUSTOM.
	 */
	public static final int CATEGORY_ALL = -1;
	public static final int CATEGORY_AJZBB = 0;
	public static final int CATEGORY_CUSTOM = 1;

	private int id;
	private String remoteId;
	private int index;
	private String name;
	private int category;
	private String description;

	private int step;
	//目标对象
	private String targetObject;
	//提醒
	private boolean isRemindOn = false;
	//提醒时间
	private int remindTime = 0;
	//上次使用时间
	private String lastTime;

	//修改状态
	public static final String CHANGE_YES = "yes";
	public static final String CHANGE_NO = "no";
	public static final String CHANGE_DELETE = "delete";

	private String change;
	//是否已删除
	private boolean delete;

	/**
	 * id and delete are not written, so the row's _id is left to the provider. remoteId links the
	 * row to the server record.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(NameColumns.REMOTE_ID, remoteId);
		values.put(NameColumns.INDEX, index);
		values.put(NameColumns.NAME, name);
		values.put(NameColumns.CATEGORY, category);
		values.put(NameColumns.DESC, description);
		values.put(NameColumns.TARGET_OBJECT, targetObject);
		// The flag is stored as the integer 1 or 0.
		values.put(NameColumns.IS_REMIND_ON, isRemindOn ? 1 : 0);
		values.put(NameColumns.REMIND_TIME, remindTime);
		values.put(NameColumns.STEP, step);
		values.put(NameColumns.LAST_TIME, lastTime);
		values.put(NameColumns.CHANGE, change);

		return values;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("name", name);
		o.put("index", index);
		o.put("category", category);
		o.put("desc", description);

		// Written as the string "1" or "0", unlike the integer column.
		o.put("remindon", isRemindOn ? "1" : "0");
		o.put("remindtime", remindTime);

		o.put("targetobj", targetObject);
		o.put("step", step);
		o.put("last_time", lastTime);
		o.put("change", change);

		return o;
	}

	public static NameItem from(JSONObject o) throws JSONException {
		NameItem i = new NameItem();
		i.remoteId = o.getString("id");
		i.name = o.getString("name");
		i.index = o.optInt("index", 0);
		i.description = o.getString("description");
		// The category is CATEGORY_CUSTOM only when "info" is present and non-empty, and
		// CATEGORY_AJZBB otherwise.
		i.category = TextUtils.isEmpty(o.optString("info")) ? CATEGORY_AJZBB : CATEGORY_CUSTOM;
		i.targetObject = o.getString("targetobj");
		i.step = o.optInt("step", 1);
		i.lastTime = o.optString("last_time");

		// "0" turns the reminder off and gives a time of 0. A missing or empty value leaves it on
		// at 72000 (20*3600). "7:30" gives 27000, and "abc" gives 72000.
		String time = o.optString("remindtime", "");
		i.isRemindOn = !("0".equals(time));
		i.remindTime = (time.indexOf(":") == -1 ? toInt(time, 20 * 3600) : toIntTime(time, 20 * 3600));

		return i;
	}

	private static int toIntTime(String s, int defValue) {
		if (TextUtils.isEmpty(s)) {
			return defValue;
		}
		String[] split = s.split(":");
		if (split == null || split.length < 2) {
			return defValue;
		}
		// Hour defaults to 20 and minute to 0, so "x:15" gives 72000+900=72900. Parts after the
		// second are ignored, so "7:30:45" gives 27000.
		return 60 * 60 * toInt(split[0], 20) + 60 * toInt(split[1], 0);
	}
	private static int toInt(String s, int defValue) {
		if (TextUtils.isEmpty(s)) {
			return defValue;
		}
		try {
			// Non-numeric text such as "12a" falls back to defValue instead of throwing.
			return Integer.parseInt(s);
		} catch(NumberFormatException e) {
			return defValue;
		}
	}

	public NameItem() {
	}

	public NameItem(int id, String name, int index) {
		this.id = id;
		this.name = name;
		this.index = index;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setRemoteId(String id) {
		this.remoteId = id;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isRemindOn() {
		return isRemindOn;
	}

	public void setRemindOn(boolean isRemindOn) {
		this.isRemindOn = isRemindOn;
	}

	public int getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(int remindTime) {
		this.remindTime = remindTime;
	}

	public String getTargetObject() {
		return targetObject;
	}

	public void setTargetObject(String targetObject) {
		this.targetObject = targetObject;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
