/*
 * Checked exception type with no message or state of its own.
 */
package com.welnenix.ble.sdk;

public class NotConnectedException extends Exception {
	private static final long serialVersionUID = 1L;
}
