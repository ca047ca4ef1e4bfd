/*
 * A static listener on the paused Robolectric clock turns clock advances into real Thread.sleep
 * calls, between on() and off().
 */
package org.robolectric.shadows;

import android.os.Looper;

import java.time.Duration;

/**
 * 测试用: 让后台线程里的 SystemClock.sleep 真的睡 (Robolectric 只把时钟往前拨). 应用的消息 socket 等回答时
 * 每次 sleep 200 毫秒、最多等 60 秒; 不真睡的话本机的回答还没到就已超时.
 */
public final class RealSleep {
    private static final ShadowPausedSystemClock.Listener LISTENER = new ShadowPausedSystemClock.Listener() {
        @Override
        public void onClockAdvanced(Duration d) {
            // Only advances of at most 1000 ms, made off the main looper's thread, sleep.
            // Main-thread advances such as idleFor stay instant.
            if (Looper.myLooper() != Looper.getMainLooper() && d.toMillis() <= 1000) {
                try {
                    Thread.sleep(d.toMillis());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    private RealSleep() {
    }

    public static void on() {
        ShadowPausedSystemClock.addListener(LISTENER);
    }

    public static void off() {
        ShadowPausedSystemClock.removeListener(LISTENER);
    }
}
