/*
 * Immutable holder of one album image's path, fixed at construction.
 */
package com.welnenix.yangsheng.model;

/**
 * 相册里的一张图片。
 */
public class Photo {
	private final String path;

	public Photo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
