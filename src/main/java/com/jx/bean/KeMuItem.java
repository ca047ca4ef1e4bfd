package com.jx.bean;

/**
 * 科目（科室）条目：名称、图标（普通、选中）和它在数据目录中的序号
 */
public class KeMuItem {

	private String name;
	private int resId;
	private int resId2;
	private int index;

	public KeMuItem(String name, int resId, int resId2, int index) {
		this.name = name;
		this.resId = resId;
		this.resId2 = resId2;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}

	public int getResId2() {
		return resId2;
	}

	public int getIndex() {
		return index;
	}
}
