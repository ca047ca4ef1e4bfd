/*
 * Observer extension declaring a single no-argument notifyChanged callback.
 */
package com.welnenix.yangsheng.model;

/**
 * @desc 实现此接口，当更换系统背景的时候，
 * 过来背景的一系列图片操作到notifyChanged()回调方法。
 */
public interface ISysBackground extends IObserver {
	public void notifyChanged();
}
