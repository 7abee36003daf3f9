package cn.jalvovio.core.lib.threadpool.bean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

/**
 * Settings of one named thread pool. POLICY picks what happens to a rejected task: 0 the given
 * handler, 1 abort, 2 run in the caller, 3 discard, 4 discard the oldest.
 */
public class ThreadPoolParameters {

    public String name;
    public int CORE_POOL_SIZE = 2;
    public int MAXIMUM_POOL_SIZE = 4;
    public int WORK_SIZE = 10;
    /**
     * The value is in UNIT, so the default is 300 seconds, or 5 minutes.
     */
    public int KEEP_ALIVE_TIME = 5 * 60;
    public TimeUnit UNIT = TimeUnit.SECONDS;
    public int POLICY = 2;
    public RejectedExecutionHandler handler;
    /**
     * The default queue is an unbounded priority queue. Queued tasks must be Comparable, as
     * BasePriorityTask is.
     */
    public BlockingQueue<Runnable> mBlockingQueue = new PriorityBlockingQueue<>();

    public ThreadPoolParameters(String name) {
        this.name = name;
    }
}
