/*
 * Observer extension declaring one callback that receives an int Bluetooth state.
 */
package com.welnenix.yangsheng.model;

public interface IBluetooth extends IObserver {
	void notifyBluetooth(int state);
}
