/*
 * Describes one cell of the grid on the Me page. Only content can change after construction, so a
 * cell's shown text can be updated in place while its name, icon and target stay fixed.
 */
package com.welnenix.yangsheng.bean;

/**
 * "我的"页格子里的一项: 名字, 图标 (0 表示不用图标而显示文字 content, 如积分数), 点开的页面 (类名).
 */
public class GridMenu {
	private String name;
	private int iconRes;
	private String content;
	private String target;

	public GridMenu(String name, int iconRes, String content, String target) {
		this.name = name;
		this.iconRes = iconRes;
		this.content = content;
		this.target = target;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTarget() {
		return target;
	}
}
