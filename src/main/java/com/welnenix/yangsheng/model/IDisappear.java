/*
 * Observer extension declaring one callback, comeBack, called with an int type code.
 */
package com.welnenix.yangsheng.model;

public interface IDisappear extends IObserver {
	public void comeBack( int type );
}
