package com.raltetor.base.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared thread pool for background work such as downloads.
 */
public class ThreadPool {

    private static ExecutorService multipleThreadPool;

    /**
     * A pool of (processors + 1) threads, made on first use and shared afterwards.
     */
    public static synchronized ExecutorService getMultipleThreadPool() {
        // A pool that was shut down takes no more tasks, so a new one replaces it. Being
        // synchronized keeps two first callers from each building a pool.
        if (multipleThreadPool == null || multipleThreadPool.isShutdown()) {
            multipleThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        return multipleThreadPool;
    }
}
