/*
 * Serializable holder for one image in a friend's recent activity, with its id, size, type,
 * creation time and data URL, all kept as strings and reached through plain getters and setters.
 * The fixed serialVersionUID keeps serialized copies readable while the fields stay the same.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;

/**
 * 好友详情：最近动态里的一张图（dynamics）
 */
public class FDDynamicsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String size;
	private String type;
	private String created_time;
	private String dataUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

}
