/*
 * Represents one outgoing command: its id, opcode and packet, with retry and timeout bookkeeping
 * for whatever sends it. Fail count and sent times are atomics, so they can be updated from
 * several threads. The defaults are 2 retries, a 2000 timeout and an acknowledgement required.
 * createCommand stamps both sent times with the elapsedRealtime clock, so compare them against
 * that same clock.
 */
package com.welnenix.ble.model;

import android.os.SystemClock;

import com.welnenix.ble.sdk.Packet;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Command {
    public final CommandId id;
    public final byte opcode;
    public final Packet packet;

    private int maxRetryCount = 2;
    private AtomicInteger failCount = new AtomicInteger(0);
    private AtomicLong lastSentTime = new AtomicLong(0);
    private AtomicLong firstSentTime = new AtomicLong(0);

    private int timeout = 2000;
    private boolean needAck = true;

    public Command(CommandId id, byte opcode, Packet packet) {
        this.id = id;
        this.opcode = opcode;
        this.packet = packet;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public int getFailCount() {
        return failCount.get();
    }

    /**
     * Increments first, so the first failure returns 1.
     */
    public int incrAndGetFailCount() {
        return failCount.incrementAndGet();
    }

    public long getLastSentTime() {
        return lastSentTime.get();
    }

    public void setLastSentTime(long lastSentTime) {
        this.lastSentTime.set(lastSentTime);
    }

    public long getFirstSentTime() {
        return firstSentTime.get();
    }

    public void setFirstSentTime(long firstSentTime) {
        this.firstSentTime.set(firstSentTime);
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public boolean isNeedAck() {
        return needAck;
    }

    public static Command createCommand(CommandId id, Packet packet) {
        // Uses a fixed opcode for every command made through this factory.
        Command command = new Command(id, (byte) 53, packet);
        command.setFirstSentTime(SystemClock.elapsedRealtime());
        command.setLastSentTime(SystemClock.elapsedRealtime());
        return command;
    }
}
