/*
 * Mutable album folder record. name and dirPath can only be set here, and the photo list is kept
 * by reference, so edits to the passed list show through getPhotoList.
 */
package com.welnenix.yangsheng.model;

import java.util.List;

/**
 * 相册里的一个文件夹：名称、路径和其中的图片。
 */
public class PhotoFloder {
	private String name;
	private String dirPath;
	private List<Photo> photoList;

	public void setName(String name) {
		this.name = name;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public List<Photo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<Photo> photoList) {
		this.photoList = photoList;
	}
}
