package com.jx.bean;

/**
 * 处方中的一个穴位：名称、说明（双穴、单穴、患侧）、温度和时间
 */
public class XueWeiData {

	private String xueweiName;
	private String describe;
	private String temperature;
	private String time;

	public String getXueweiName() {
		return xueweiName;
	}

	public void setXueweiName(String xueweiName) {
		this.xueweiName = xueweiName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override public String toString() {
		return "XueWeiData{" + xueweiName + ", " + describe + ", " + temperature + ", " + time + '}';
	}
}
