/*
 * Two thread-safe counters, for sends and failures, that start at zero and are printed together by
 * toString.
 */
package com.welnenix.ble.model;

import java.util.concurrent.atomic.AtomicInteger;

public class StatsInfo {

    public AtomicInteger sendCount;
    public AtomicInteger failCount;

    public StatsInfo(){
        sendCount = new AtomicInteger(0);
        failCount = new AtomicInteger(0);
    }

    @Override
    public String toString() {
        return String.format("sendCount=%d ,failCount=%d", sendCount.get(), failCount.get());
    }
}
