/*
 * An immutable pair of an id and a display name for one menu entry.
 */
package com.welnenix.yangsheng.wallet.bean;

/**
 * 标题栏弹出菜单的一项: 编号和显示的名字.
 */
public class MenuItem {
	private final int id;
	private final String name;

	public MenuItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
