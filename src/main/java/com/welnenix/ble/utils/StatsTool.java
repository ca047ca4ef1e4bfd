/*
 * Counts sent and received packets in atomic counters, so different threads can increment them
 * without locking. toString reports both counts and the fraction that went unanswered.
 */
package com.welnenix.ble.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class StatsTool {
    private AtomicInteger sendCount;
    private AtomicInteger recvCount;

    public StatsTool() {
        sendCount = new AtomicInteger(0);
        recvCount = new AtomicInteger(0);
    }

    public void incrementSendCount() {
        sendCount.incrementAndGet();
    }

    public void incrementRecvCount() {
        recvCount.incrementAndGet();
    }

    @Override
    public String toString() {
        int sendCountVal = sendCount.get();
        int recvCountVal = recvCount.get();
        return String.format("sendCount=%d,recvCount=%d,loss tolerance=%f",
                sendCountVal,
                recvCountVal,
                (sendCountVal - recvCountVal) * 1.0F / sendCountVal);
    }
}
