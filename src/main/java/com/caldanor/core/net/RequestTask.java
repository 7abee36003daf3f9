/*
 * Wraps a Runnable in a FutureTask so the same object both runs on the ThreadUtils pool and
 * reports on or cancels that run.
 */
package com.caldanor.core.net;

import com.caldanor.core.util.ThreadUtils;

import java.util.concurrent.FutureTask;

/**
 * 在后台线程池中执行的一次请求，可在页面销毁时取消。
 */
public class RequestTask {

    private final FutureTask<Void> future;

    public RequestTask(Runnable request) {
        future = new FutureTask<>(request, null);
    }

    /**
     * 提交到 ThreadUtils 的线程池执行
     */
    public RequestTask execute() {
        ThreadUtils.execute(future);
        return this;
    }

    /**
     * Cancelling before the pool starts the task means the request never runs. Passing true
     * interrupts a request that is already running.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    public boolean isDone() {
        return future.isDone();
    }
}
