/*
 * Names a DefaultThreadPool DOWNLOAD_THREAD_POOL for download work; everything else comes from the
 * superclass.
 */
package cn.jalvovio.core.lib.threadpool.entity;

/**
 * The pool for downloads.
 */
public class DownloadThreadPool extends DefaultThreadPool {

    public static final String THREAD_POOL_NAME = "DOWNLOAD_THREAD_POOL";

    public DownloadThreadPool() {
        super(THREAD_POOL_NAME);
    }
}
