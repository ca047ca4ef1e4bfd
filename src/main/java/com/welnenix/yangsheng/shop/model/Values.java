/*
 * One choosable attribute value with an id, a label, price text and a checked flag for selection;
 * toString returns only the label, which is what a list of Values prints.
 */
package com.welnenix.yangsheng.shop.model;

/**
 * 商品属性的一个可选值 (id 随购买请求一起提交).
 */
public class Values {

	private String id = "";
	private String label = "";
	private String price = "";
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return label;
	}
}
