/*
 * A serializable record of one detail entry with two JSON forms. toJson writes xuewei, wendu,
 * shijian and qiou under those same names, toNewJson writes the first three under xwname, temp and
 * time, and from reads the toJson form back. id, name and iday come only from the constructor or
 * setters, and done comes only from its setter. None of these four appears in any JSON form.
 */
package com.jx.recipels;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailItem implements Serializable {
	private static final long serialVersionUID = -6543202011704788632L;

	private int id;
	private String name;
	private Byte iday;
	
	private String xuewei;
	private String wendu;
	private String shijian;
	private Byte qiou;
	private boolean done;		//是否完成
	
	
	public DetailItem() {
	}

	public DetailItem(int id, String name, Byte iDay, String xuewei, String wendu, String shijian, Byte qiou) {
		this.id = id;
		this.name = name;
		this.iday = iDay;
		
		this.xuewei = xuewei;
		this.wendu = wendu;
		this.shijian = shijian;
		this.qiou = qiou;
	}
	
	
	public JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("xuewei", xuewei);
		obj.put("wendu", wendu);
		obj.put("shijian", shijian);
		// qiou is a boxed Byte. With Android's org.json, putting null removes the key, so from
		// would then fail on getInt.
		obj.put("qiou", qiou);
		return obj;
	}
	
	public JSONObject toNewJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("xwname", xuewei);
		obj.put("temp", wendu);
		obj.put("time", shijian);
		return obj;
	}
	
	/**
	 * All four keys are required, because getString and getInt throw JSONException when a key is
	 * missing. qiou is narrowed to byte, so 300 becomes 44.
	 */
	public static DetailItem from(JSONObject o) throws JSONException {
		DetailItem item = new DetailItem();
		item.xuewei = o.getString("xuewei");
		item.wendu = o.getString("wendu");
		item.shijian = o.getString("shijian");
		item.qiou = (byte) o.getInt("qiou");
		
		return item;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIDay(Byte iDay) {
		this.iday = iDay;
	}

	public Byte getIDay() {
		return iday;
	}

	public void setXueWei(String xuewei) {
		this.xuewei = xuewei;
	}

	public String getXueWei() {
		return xuewei;
	}

	public String getWenDu() {
		return wendu;
	}

	public void setWenDu(String wendu) {
		this.wendu = wendu;
	}

	public String getShiJian() {
		return shijian;
	}

	public void setShiJian(String shijian) {
		this.shijian = shijian;
	}

	public void setQiOu(Byte qiou) {
		this.qiou = qiou;
	}

	public Byte getQiOu() {
		return qiou;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
	
	
}
