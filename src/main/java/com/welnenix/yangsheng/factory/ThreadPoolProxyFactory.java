/*
 * Lazily creates the one download ThreadPoolProxy, built with 3. The synchronized getter makes
 * concurrent first calls share a single instance.
 */
package com.welnenix.yangsheng.factory;

/**
 * 共用的线程池: 下载用一个 (3 个线程)
 */
public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy sDownloadThreadPoolProxy;

    public static synchronized ThreadPoolProxy getDownloadThreadPoolProxy() {
        if (sDownloadThreadPoolProxy == null) {
            sDownloadThreadPoolProxy = new ThreadPoolProxy(3);
        }
        return sDownloadThreadPoolProxy;
    }
}
