/*
 * Names a DefaultThreadPool UPLOAD_THREAD_POOL for upload work; everything else comes from the
 * superclass.
 */
package cn.jalvovio.core.lib.threadpool.entity;

/**
 * The pool for uploads.
 */
public class UploadThreadPool extends DefaultThreadPool {

    public static final String THREAD_POOL_NAME = "UPLOAD_THREAD_POOL";

    public UploadThreadPool() {
        super(THREAD_POOL_NAME);
    }
}
