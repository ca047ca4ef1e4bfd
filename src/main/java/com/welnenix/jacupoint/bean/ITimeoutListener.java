/*
 * Declares a single no-argument callback, onTimeOut, for timeout notification.
 */
package com.welnenix.jacupoint.bean;

public interface ITimeoutListener {
    void onTimeOut();
}
