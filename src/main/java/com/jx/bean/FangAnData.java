/*
 * Groups the XueWeiData points used on one day and can render their names as a comma-separated
 * string.
 */
package com.jx.bean;

import java.util.List;

public class FangAnData {
	private int day;
	private List<XueWeiData> xueWeis;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public List<XueWeiData> getXueWeis() {
		return xueWeis;
	}

	public void setXueWeis(List<XueWeiData> xueWeis) {
		this.xueWeis = xueWeis;
	}

	public String getWueWeiStr(){
		if (xueWeis == null || xueWeis.size() <= 0) return "";
		StringBuilder sb = new StringBuilder();
		for (XueWeiData xuewei : xueWeis){
			sb.append(xuewei.getXueweiName());
			sb.append(",");
		}
		// Drops the trailing comma: names A and B build "A,B," and return "A,B"; a null or empty
		// list has already returned "" before this step.
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	@Override public String toString() {
		return "FangAnData{" +
				"day=" + day +
				", xueWeis=" + xueWeis +
				'}';
	}
}
