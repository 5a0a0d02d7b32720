package com.dt.client.android.analytics.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs event tasks off the caller's thread. One worker, so events are indexed and stored in the order
 * they were recorded.
 */
public class DTPoolExecutor extends ThreadPoolExecutor {

    /**
     * volatile lets the double-checked lazy init publish a fully built executor.
     */
    private static volatile DTPoolExecutor instance;

    private DTPoolExecutor() {
        // The queue is unbounded, so tasks are never rejected but pile up behind a stalled worker.
        // Keep-alive 0 has no effect because core equals max.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static DTPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (DTPoolExecutor.class) {
                if (instance == null) {
                    instance = new DTPoolExecutor();
                }
            }
        }
        return instance;
    }
}
