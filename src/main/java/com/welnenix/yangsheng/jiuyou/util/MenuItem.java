/*
 * Menu entry pairing a tag with a display name; the one-argument constructor uses the name as the
 * tag as well.
 */
package com.welnenix.yangsheng.jiuyou.util;

/**
 * 弹出菜单的一项: 标记 (点击时区分是哪一项) 与显示的名字.
 */
public class MenuItem {
	private String tag;
	private String name;

	public MenuItem(String name) {
		this(name, name);
	}

	public MenuItem(String tag, String name) {
		this.tag = tag;
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}
}
