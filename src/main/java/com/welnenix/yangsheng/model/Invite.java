/*
 * Plain data holder for an invitation: a username, a reason, a creation time string, an int accept
 * status and an id string.
 */
package com.welnenix.yangsheng.model;

public class Invite {
	/**
	 * 此状态表示还未被处理的状态信息
	 */
	public static final int UNTREATED = 0;
	/**
	 * 表示已经是好友了,已经添加或者已经通过了
	 */
	public static final int ALREADY = 1;
	/**
	 * 表示被拒绝了
	 */
	public static final int REFUSED = 2;
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

    public static final int ERROR_ALREADY_FRIEND = -4;
	private String username;
	private String reason;
	private String creattime;
	/**
	 * Meant to hold UNTREATED, ALREADY or REFUSED; the no-argument constructor leaves it at 0,
	 * which equals UNTREATED.
	 */
	private int accept;
	private String _id;
	
	/**
	 * Sets every field except _id, which stays null until set_id is called.
	 */
	public Invite(String username, String reason, int accept, String creattime) {
		super();
		this.username = username;
		this.reason = reason;
		this.accept = accept;
		this.creattime = creattime;
	}

	public Invite() {
		super();
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}	


	
}
