/*
 * Mutable pair of an image path and its selected flag, where check stays false until it is set.
 */
package com.welnenix.yangsheng.bean;

/**
 * 预览里的一张待发图片：路径和是否仍选中。
 */
public class PhotoBean {
	private String path;
	private boolean check;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
