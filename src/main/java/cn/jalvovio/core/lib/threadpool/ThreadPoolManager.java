/*
 * Keeps process-wide registries of named executors: ordinary ThreadPoolExecutor instances,
 * ScheduledThreadPoolExecutor instances and DefaultThreadPool wrapper objects, each map keyed by
 * pool name. Callers reach the single instance through getInstance. They then either register a
 * pool (addThreadPool, newThreadPool, newScheduledThreadPool) or let execute and getThreadPool
 * create one on first use of a name. The schedule methods look only in the scheduled map, while
 * execute and getThreadPool look only in the ordinary one, so the same name can exist in both.
 * Shutdown methods stop an executor and drop its entry, so a later execute or getThreadPool with
 * that name builds a fresh pool.
 */
package cn.jalvovio.core.lib.threadpool;

import android.text.TextUtils;

import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;
import cn.jalvovio.core.lib.threadpool.entity.DefaultThreadPool;
import cn.jalvovio.core.lib.threadpool.entity.DownloadThreadPool;
import cn.jalvovio.core.lib.threadpool.entity.NetThreadPool;
import cn.jalvovio.core.lib.threadpool.entity.UploadThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ThreadPoolManager threadPoolManager;

    /**
     * Wrapper objects handed out by getThreadPoolEntity, cached so each name yields the same
     * DefaultThreadPool; no shutdown method clears this map.
     */
    private HashMap<String, DefaultThreadPool> threadPoolHashMap = new HashMap<>();

    /**
     * Ordinary executors by name; execute, getThreadPool, newThreadPool and the non-scheduled
     * shutdown methods work on this map only.
     */
    private HashMap<String, ThreadPoolExecutor> threadPoolMap = new HashMap<>();

    /**
     * Scheduled executors by name, kept apart from threadPoolMap; only the schedule methods,
     * getScheduledThreadPool and the scheduled shutdown methods read it.
     */
    private HashMap<String, ScheduledThreadPoolExecutor> scheduledThreadPoolExecutorHashMap = new HashMap<>();

    private ThreadPoolManager() {

    }

    public static ThreadPoolManager getInstance() {
        if (threadPoolManager == null) {
            threadPoolManager = new ThreadPoolManager();
        }
        return threadPoolManager;
    }


    /**
     * Registers a scheduled executor under a name, and the first registration wins. It returns
     * null for an empty name or a null executor. If the name is taken it returns the stored
     * executor and does not keep the argument, so callers should use the returned value.
     */
    public ThreadPoolExecutor addScheduledThreadPool(String poolName, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        if (TextUtils.isEmpty(poolName) || scheduledThreadPoolExecutor == null) {
            return null;
        }
        if (!hasScheduledThreadPool(poolName)) {
            scheduledThreadPoolExecutorHashMap.put(poolName, scheduledThreadPoolExecutor);
        } else {
            return scheduledThreadPoolExecutorHashMap.get(poolName);
        }
        return scheduledThreadPoolExecutor;

    }

    /**
     * Same first-wins rule as addScheduledThreadPool, applied to the ordinary map: null on an
     * empty name or null executor, otherwise the executor now stored under the name.
     */
    public ThreadPoolExecutor addThreadPool(String poolName, ThreadPoolExecutor threadPoolExecutor) {
        if (TextUtils.isEmpty(poolName) || threadPoolExecutor == null) {
            return null;
        }
        if (!hasThreadPool(poolName)) {
            threadPoolMap.put(poolName, threadPoolExecutor);
        } else {
            return threadPoolMap.get(poolName);
        }
        return threadPoolExecutor;
    }


    /**
     * Runs a task on the named pool, creating the pool on first use. Returns false only for an
     * empty or null name. An unknown name gets a BaseThreadPoolExecutor built from
     * ThreadPoolParameters defaults, which is registered and then given the task.
     */
    public boolean execute(String poolName, Runnable task) {
        if (TextUtils.isEmpty(poolName)) {
            return false;
        }
        if (threadPoolMap.containsKey(poolName)) {
            threadPoolMap.get(poolName).execute(task);
        } else {
            ThreadPoolParameters parameters = new ThreadPoolParameters(poolName);
            ThreadPoolExecutor threadPoolExecutor = new BaseThreadPoolExecutor(parameters);
            threadPoolMap.put(poolName, threadPoolExecutor);
            threadPoolExecutor.execute(task);
        }
        return true;
    }

    /**
     * Returns the registered scheduled executor, typed as its ThreadPoolExecutor superclass, or
     * null when the name is empty or unregistered; it never creates one.
     */
    public ThreadPoolExecutor getScheduledThreadPool(String poolName) {
        if (!TextUtils.isEmpty(poolName)) {
            if (hasScheduledThreadPool(poolName)) {
                return scheduledThreadPoolExecutorHashMap.get(poolName);
            }
        }
        return null;

    }

    /**
     * Unlike getScheduledThreadPool, a missing name is filled in. Here newThreadPool builds a
     * plain ThreadPoolExecutor from default parameters, whereas execute builds a
     * BaseThreadPoolExecutor, so the pool's class depends on which method first saw the name.
     */
    public ThreadPoolExecutor getThreadPool(String poolName) {
        if (!TextUtils.isEmpty(poolName)) {
            if (hasThreadPool(poolName)) {
                return threadPoolMap.get(poolName);
            }
        }
        // An empty name also reaches this path, since only a registered non-empty name returns
        // early.
        ThreadPoolParameters parameters = new ThreadPoolParameters(poolName);
        newThreadPool(parameters);
        return threadPoolMap.get(poolName);
    }

    /**
     * Returns the cached wrapper for a name or builds one. The four known pool names map to their
     * own wrapper classes, and any other name gets a DefaultThreadPool carrying that name.
     * Building a wrapper also registers its executor, because the DefaultThreadPool constructor
     * calls newThreadPool.
     */
    public DefaultThreadPool getThreadPoolEntity(String threadPoolName) {
        DefaultThreadPool threadPool;
        if (threadPoolHashMap.containsKey(threadPoolName)) {
            threadPool = threadPoolHashMap.get(threadPoolName);
            // A null stored value is treated as missing, and a new wrapper replaces it.
            if (threadPool != null) {
                return threadPool;
            }
        }
        if (DefaultThreadPool.THREAD_POOL_NAME.equals(threadPoolName)) {
            threadPool = new DefaultThreadPool();
        } else if (NetThreadPool.THREAD_POOL_NAME.equals(threadPoolName)) {
            threadPool = new NetThreadPool();
        } else if (DownloadThreadPool.THREAD_POOL_NAME.equals(threadPoolName)) {
            threadPool = new DownloadThreadPool();
        } else if (UploadThreadPool.THREAD_POOL_NAME.equals(threadPoolName)) {
            threadPool = new UploadThreadPool();
        } else {
            threadPool = new DefaultThreadPool(threadPoolName);
        }
        threadPoolHashMap.put(threadPoolName, threadPool);
        return threadPool;
    }

    public boolean hasScheduledThreadPool(String poolName) {
        if (scheduledThreadPoolExecutorHashMap.containsKey(poolName)) {
            return true;
        }
        return false;
    }

    public boolean hasThreadPool(String poolName) {
        if (threadPoolMap.containsKey(poolName)) {
            return true;
        }
        return false;
    }

    /**
     * Creates and registers a scheduled pool with poolSize core threads unless the name exists. If
     * it exists, the stored pool is returned and poolSize is ignored. An empty name gives null.
     */
    public ScheduledThreadPoolExecutor newScheduledThreadPool(String poolName, int poolSize) {
        if (TextUtils.isEmpty(poolName)) {
            return null;
        }
        if (!hasScheduledThreadPool(poolName)) {
            // Executors.newScheduledThreadPool returns a ScheduledThreadPoolExecutor, so the cast
            // holds; a negative poolSize makes it throw IllegalArgumentException.
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(poolSize);
            addScheduledThreadPool(poolName, scheduledThreadPoolExecutor);
            return scheduledThreadPoolExecutor;
        } else {
            return scheduledThreadPoolExecutorHashMap.get(poolName);
        }

    }

    /**
     * Builds and registers an executor from the parameters. Reports 1 when created, 0 when the
     * name already exists (nothing changes) and -1 for null parameters. Keep-alive time is read as
     * seconds.
     */
    public int newThreadPool(ThreadPoolParameters parameters) {
        if (parameters != null) {
            if (!hasThreadPool(parameters.name)) {
                ThreadPoolExecutor mThreadPoolExecutor;
                // POLICY picks the rejection handler: 0 uses parameters.handler (a null handler
                // makes the constructor throw NullPointerException), 1 aborts, 2 runs the task in
                // the caller, 3 silently discards, 4 drops the oldest queued task; any other value
                // takes the executor's default, which aborts.
                if (parameters.POLICY == 0) {
                    mThreadPoolExecutor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            parameters.mBlockingQueue, parameters.handler);
                } else if (parameters.POLICY == 1) {
                    mThreadPoolExecutor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            parameters.mBlockingQueue, new ThreadPoolExecutor.AbortPolicy());
                } else if (parameters.POLICY == 2) {
                    mThreadPoolExecutor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            parameters.mBlockingQueue, new ThreadPoolExecutor.CallerRunsPolicy());
                } else if (parameters.POLICY == 3) {
                    mThreadPoolExecutor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            parameters.mBlockingQueue, new ThreadPoolExecutor.DiscardPolicy());
                } else if (parameters.POLICY == 4) {
                    mThreadPoolExecutor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            parameters.mBlockingQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
                } else {
                    mThreadPoolExecutor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                            parameters.mBlockingQueue);
                }
                // The name was checked free above, so this stores the new executor rather than
                // returning an older one.
                addThreadPool(parameters.name, mThreadPoolExecutor);
                return 1;
            } else {
                return 0;
            }

        }
        return -1;
    }

    /**
     * Delegates to the named scheduled executor, and returns null instead of throwing when the
     * name is empty or was never registered, so callers must check for null.
     */
    public ScheduledFuture schedule(String poolName, Runnable command, long delay, TimeUnit unit) {
        if (TextUtils.isEmpty(poolName) || !scheduledThreadPoolExecutorHashMap.containsKey(poolName)) {
            return null;
        }
        return scheduledThreadPoolExecutorHashMap.get(poolName).schedule(command, delay, unit);
    }

    /**
     * Same lookup as schedule; at a fixed rate, a run that overruns the period makes the next one
     * start late rather than overlap.
     */
    public ScheduledFuture scheduleAtFixedRate(String poolName, Runnable command, long initialDelay,
                                               long period, TimeUnit unit) {
        if (TextUtils.isEmpty(poolName) || !scheduledThreadPoolExecutorHashMap.containsKey(poolName)) {
            return null;
        }
        return scheduledThreadPoolExecutorHashMap.get(poolName).scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * Same lookup as schedule; here the delay is measured from the end of one run to the start of
     * the next.
     */
    public ScheduledFuture scheduleWithFixedDelay(String poolName, Runnable command, long initialDelay,
                                                  long delay, TimeUnit unit) {
        if (TextUtils.isEmpty(poolName) || !scheduledThreadPoolExecutorHashMap.containsKey(poolName)) {
            return null;
        }
        return scheduledThreadPoolExecutorHashMap.get(poolName).scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * Graceful stop: queued tasks still run, but the entry is removed at once so the next execute
     * or getThreadPool with this name creates a new pool.
     */
    public void shutdown(String poolName) {
        if (!TextUtils.isEmpty(poolName) && threadPoolMap.containsKey(poolName)) {
            threadPoolMap.get(poolName).shutdown();
            threadPoolMap.remove(poolName);
        }
    }

    /**
     * Stops every ordinary and scheduled executor gracefully and empties both maps. Cached
     * wrappers remain, and their execute calls recreate pools through execute.
     */
    public void shutdownAll() {
        // iterate over a copy of the keys, entries are removed inside the loop
        for (String key : new ArrayList<>(threadPoolMap.keySet())) {
            threadPoolMap.get(key).shutdown();
            threadPoolMap.remove(key);
        }
        for (String key : new ArrayList<>(scheduledThreadPoolExecutorHashMap.keySet())) {
            scheduledThreadPoolExecutorHashMap.get(key).shutdown();
            scheduledThreadPoolExecutorHashMap.remove(key);
        }
    }

    /**
     * Interrupts running tasks and discards queued ones; the list of never-run tasks that
     * shutdownNow returns is dropped.
     */
    public void shutdownNow(String poolName) {
        if (!TextUtils.isEmpty(poolName) && threadPoolMap.containsKey(poolName)) {
            threadPoolMap.get(poolName).shutdownNow();
            threadPoolMap.remove(poolName);
        }
    }

    /**
     * Scheduled counterpart of shutdownNow: interrupts running work, drops pending delayed and
     * periodic tasks and removes the entry.
     */
    public void shutdownNowScheduledThreadPool(String poolName) {
        if (!TextUtils.isEmpty(poolName) && scheduledThreadPoolExecutorHashMap.containsKey(poolName)) {
            scheduledThreadPoolExecutorHashMap.get(poolName).shutdownNow();
            scheduledThreadPoolExecutorHashMap.remove(poolName);
        }
    }

    /**
     * Graceful stop of a scheduled pool; under the executor's default settings, delayed one-shot
     * tasks still run after shutdown while periodic ones stop.
     */
    public void shutdownScheduledThreadPool(String poolName) {
        if (!TextUtils.isEmpty(poolName) && scheduledThreadPoolExecutorHashMap.containsKey(poolName)) {
            scheduledThreadPoolExecutorHashMap.get(poolName).shutdown();
            scheduledThreadPoolExecutorHashMap.remove(poolName);
        }
    }
}
