/*
 * Wraps one named pool held by the shared ThreadPoolManager. The constructor copies this object's
 * sizing and policy fields into ThreadPoolParameters and registers the executor if the name is
 * still free. execute then forwards tasks to the manager by name.
 */
package cn.jalvovio.core.lib.threadpool.entity;

import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPool {

    public static final String THREAD_POOL_NAME = "DEFAULT_THREAD_POOL";

    protected int CORE_POOL_SIZE = 2; // 初始池大小
    protected int MAXIMUM_POOL_SIZE = 4; // 最大池大小
    protected int WORK_SIZE = 10; // 最大任务数

    /**
     * Unbounded and ordered by the tasks' natural ordering, so queued tasks must be comparable.
     * With an unbounded queue the executor never grows past CORE_POOL_SIZE: a third concurrent
     * task waits instead of starting a third thread.
     */
    protected BlockingQueue<Runnable> mBlockingQueue = new PriorityBlockingQueue<>(); // 队列
    /**
     * 2 maps to CallerRunsPolicy in ThreadPoolManager.newThreadPool; handler is used only when
     * this is 0.
     */
    protected int POLICY = 2;   //丢弃策略
    /**
     * 300, read as seconds by ThreadPoolManager.
     */
    protected int KEEP_ALIVE_TIME = 5 * 60;
    /**
     * 时间单位
     */
    protected TimeUnit UNIT = TimeUnit.SECONDS;

    protected String thradPoolName;

    protected RejectedExecutionHandler handler;

    protected ThreadPoolManager threadPoolManager;

    public DefaultThreadPool() {
        this(THREAD_POOL_NAME);
    }

    public DefaultThreadPool(String poolName) {
        this.thradPoolName = poolName;
        threadPoolManager = ThreadPoolManager.getInstance();
        newThreadPool();
    }


    /**
     * If the pool was shut down and removed, the manager's execute recreates it with default
     * parameters, not with these fields.
     */
    public void execute(BasePriorityTask mRunnable) {
        threadPoolManager.execute(thradPoolName, mRunnable);
    }

    protected ThreadPoolParameters getThreadPoolParameters() {
        ThreadPoolParameters parameters = new ThreadPoolParameters(thradPoolName);
        parameters.KEEP_ALIVE_TIME = KEEP_ALIVE_TIME;
        parameters.MAXIMUM_POOL_SIZE = MAXIMUM_POOL_SIZE;
        parameters.CORE_POOL_SIZE = CORE_POOL_SIZE;
        parameters.WORK_SIZE = WORK_SIZE;
        parameters.UNIT = UNIT;
        parameters.handler = handler;
        parameters.POLICY = POLICY;
        parameters.mBlockingQueue = mBlockingQueue;
        return parameters;
    }

    /**
     * Returns true when the pool already exists or was just created, and false only if the manager
     * reports -1.
     */
    protected boolean newThreadPool() {
        if (!threadPoolManager.hasThreadPool(thradPoolName)) {
            int newThreadPool = threadPoolManager.newThreadPool(getThreadPoolParameters());
            if (newThreadPool == 0 || newThreadPool == 1) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
}
