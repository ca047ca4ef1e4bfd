package com.welnenix.jacupoint.imageloader;

/**
 * LogFactory 交出的日志对象: 带一个标签.
 */
public class CommonLog {
	private String mTag;

	public void setTag(String tag) {
		mTag = tag;
	}
}
