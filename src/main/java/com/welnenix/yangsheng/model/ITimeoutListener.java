/*
 * Listener with one no-argument callback, onTimeOut; it does not extend IObserver.
 */
package com.welnenix.yangsheng.model;

public interface ITimeoutListener {
	public void onTimeOut();
}
