/*
 * Selection row for a tag member. userId is fixed, checked holds the current tick, and checkEnable
 * starts true, so every new member is editable until setCheckEnable(false) locks it.
 */
package com.welnenix.yangsheng.model;

/**
 * 选择标签成员时的一项：好友 id、是否勾选、是否还能改（已在标签里的不能取消）。
 */
public class TagMember {
	private final String userId;
	private boolean checked;
	/**
	 * Independent of checked: a locked row keeps whatever checked value it had when it was locked.
	 */
	private boolean checkEnable = true;

	public TagMember(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheckEnable() {
		return checkEnable;
	}

	public void setCheckEnable(boolean checkEnable) {
		this.checkEnable = checkEnable;
	}
}
