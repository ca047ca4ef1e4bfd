/*
 * Serializable holder for a friend's basic profile. It keeps id, nickname, sex, level, identity,
 * sig, disabled, avatar and remark as strings, the doctor and friend flags as booleans, and
 * isVisible and isSee as ints. Every field has a getter and a setter, and the fixed
 * serialVersionUID keeps serialized copies readable while the fields stay unchanged.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;

/**
 * 好友详情：基本信息（basicInfo）
 */
public class FDBasicInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nickname;
	private String sex;
	private String level;
	private String identity;
	private String sig;
	private String disabled;
	private String avatar;
	private String remark;
	private boolean isDoctor;
	private int isVisible;
	private int isSee;
	private boolean isFriend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The accessor is spelled isIsDoctor, which prefixes the field name isDoctor, so callers have
	 * to use that exact spelling.
	 */
	public boolean isIsDoctor() {
		return isDoctor;
	}

	public void setIsDoctor(boolean isDoctor) {
		this.isDoctor = isDoctor;
	}

	public int getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	public int getIsSee() {
		return isSee;
	}

	public void setIsSee(int isSee) {
		this.isSee = isSee;
	}

	/**
	 * The getter isFriend and the setter setIsFriend both work on the same field, isFriend.
	 */
	public boolean isFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

}
