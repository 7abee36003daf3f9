/*
 * Turns a ThreadPoolParameters into a running pool: sizes, keep-alive time and unit are copied as
 * given, a null queue becomes an unbounded LinkedBlockingQueue, and a null handler becomes
 * CallerRunsPolicy.
 */
package cn.jalvovio.core.lib.threadpool;

import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool made from ThreadPoolParameters; its threads are named after the pool.
 */
public class BaseThreadPoolExecutor extends ThreadPoolExecutor {

    public BaseThreadPoolExecutor(final ThreadPoolParameters parameters) {
        super(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                parameters.UNIT, parameters.mBlockingQueue != null ? parameters.mBlockingQueue : new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Numbers start at 1 for each executor, so a pool named NET_THREAD_POOL
                        // gets threads NET_THREAD_POOL-1, NET_THREAD_POOL-2 and so on;
                        // AtomicInteger keeps them unique under concurrent thread creation.
                        return new Thread(r, parameters.name + "-" + count.getAndIncrement());
                    }
                },
                parameters.handler != null ? parameters.handler : new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
