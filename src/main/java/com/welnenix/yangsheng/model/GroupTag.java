/*
 * Immutable pair of a friend tag's name and member count. toString renders it as name(count), e.g.
 * "Family" with 3 gives "Family(3)".
 */
package com.welnenix.yangsheng.model;

/**
 * 好友标签（分组）：标签名和其中的人数。
 */
public class GroupTag {
	private final String name;
	private final int num;

	public GroupTag(String name, int num) {
		this.name = name;
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	/** 列表里显示为“标签名(人数)”。 */
	@Override
	public String toString() {
		return name + "(" + num + ")";
	}
}
