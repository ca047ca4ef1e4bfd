/*
 * Observer extension declaring a single no-argument notifyChanged callback.
 */
package com.welnenix.yangsheng.model;

public interface IMenuBackground extends IObserver {
	void notifyChanged();
}
