/*
 * Names a DefaultThreadPool NET_THREAD_POOL for network requests; everything else comes from the
 * superclass.
 */
package cn.jalvovio.core.lib.threadpool.entity;

/**
 * The pool for network requests.
 */
public class NetThreadPool extends DefaultThreadPool {

    public static final String THREAD_POOL_NAME = "NET_THREAD_POOL";

    public NetThreadPool() {
        super(THREAD_POOL_NAME);
    }
}
