/*
 * Display record for one discover-list entry, whose icon, name, group letter and tag are fixed by
 * the constructor. Only the unread count can change later, through setRedNum.
 */
package com.welnenix.yangsheng.model;

import android.graphics.drawable.Drawable;

/**
 * 发现页列表的一项：图标、名称、未读数、分组字母和区分入口的标记；体质一项另有结论和测评时间。
 */
public class DiscoverItem {
	private final Drawable icon;
	private final String name;
	/**
	 * The only field with a setter, so a list can update the badge count without rebuilding the
	 * item.
	 */
	private int redNum;
	private final String sortLetters;
	private final String tag;
	private String info;
	private String time;

	public DiscoverItem(Drawable icon, String name, int redNum, String sortLetters, String tag) {
		this.icon = icon;
		this.name = name;
		this.redNum = redNum;
		this.sortLetters = sortLetters;
		this.tag = tag;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getRedNum() {
		return redNum;
	}

	public void setRedNum(int redNum) {
		this.redNum = redNum;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getTag() {
		return tag;
	}

	public String getInfo() {
		return info;
	}

	public String getTime() {
		return time;
	}
}
