/*
 * Serializable base for checkout choices; fields are protected and have only getters, so they are
 * filled by subclasses.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;

/**
 * 结算时可选的一项条款: 支付方式 (PaymentType) 或配送方式 (ShippingType).
 */
public class BaseTerms implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int id;
	protected String code = "";
	protected String name = "";
	protected float fee;
	protected String desc = "";

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public float getFee() {
		return fee;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		// For id 2, code cod and name Cash this gives 2:cod:Cash; fee and desc are left out.
		return id + ":" + code + ":" + name;
	}
}
