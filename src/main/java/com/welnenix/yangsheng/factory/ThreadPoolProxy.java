/*
 * Wraps a fixed-size ThreadPoolExecutor that is created lazily on first use and recreated if it
 * has been shut down or terminated. Every public method builds the pool first, so callers need no
 * separate setup call.
 */
package com.welnenix.yangsheng.factory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {
    private static final String TAG = "ThreadPoolProxy";
    private int mMaximumPoolSize;
    private int mCorePoolSize;
    private ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy(int corePoolSize) {
        this.mCorePoolSize = corePoolSize;
        this.mMaximumPoolSize = corePoolSize;
    }

    private void initThreadPoolExecutor() {
        // Double-checked creation. The lock is on the class, so it is shared by all instances even
        // though each instance owns its own executor.
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    // Only threads above the core size time out, and with maximum equal to core
                    // there are none.
                    long keepAliveTime = 3000;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // With core equal to maximum and an unbounded queue, extra tasks wait in the
                    // queue; any task the pool rejects is dropped silently instead of throwing.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                    this.mExecutor = new ThreadPoolExecutor(mCorePoolSize,
                            mMaximumPoolSize,
                            keepAliveTime,
                            unit,
                            workQueue,
                            threadFactory,
                            handler);
                }
            }
        }
    }

    public void submit(Runnable runnable) {
        initThreadPoolExecutor();
        mExecutor.submit(runnable);
    }

    public void execute(Runnable runnable) {
        initThreadPoolExecutor();
        mExecutor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        initThreadPoolExecutor();
        // Removes the task only if it is still queued and has not started.
        mExecutor.remove(runnable);
    }
}
