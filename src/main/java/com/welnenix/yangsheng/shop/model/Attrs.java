/*
 * Holds one product attribute, its type string and its choosable values; toString joins the name
 * with the list's own text form.
 */
package com.welnenix.yangsheng.shop.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的一个属性 (goods/getAttrs), 如 "颜色", 及它的可选值.
 */
public class Attrs {

	private String attr_type = "";
	private String name = "";
	private List<Values> values = new ArrayList<Values>();

	public String getAttr_type() {
		return attr_type;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Values> getValues() {
		return values;
	}

	public void setValues(List<Values> values) {
		this.values = values;
	}

	@Override
	public String toString() {
		// With name Color and values labelled Red and Blue this gives Color[Red, Blue], because
		// Values.toString returns the label.
		return name + values;
	}
}
