/*
 * One page entry in a page chooser: a fixed label and a selected flag that the list can change.
 */
package com.welnenix.yangsheng.jiuyou.util;

/**
 * 帖子翻页选择里的一页：页码文字和是否选中。
 */
public class PageSelectBean {
	private final String name;
	private boolean check;

	public PageSelectBean(String name, boolean check) {
		this.name = name;
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
