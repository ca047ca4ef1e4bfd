/*
 * Serializable holder for a friend's province and city; the fixed serialVersionUID keeps
 * serialized copies readable as long as the fields stay the same.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;

/**
 * 好友详情：所在地（address）
 */
public class FDAddressBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String province;
	private String city;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
