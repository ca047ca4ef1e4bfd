/*
 * Runs a Runnable either on the main thread, through a Handler bound to the main Looper, or on a
 * shared cached thread pool for background work.
 */
package com.welnenix.yangsheng.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在主线程或后台线程执行任务
 */
public class ThreadUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable runnable) {
        // Already on the main thread: it runs now instead of being posted, so the work is done
        // before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
