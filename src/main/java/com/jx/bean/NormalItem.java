package com.jx.bean;

public class NormalItem {

	private String name;

	public NormalItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
