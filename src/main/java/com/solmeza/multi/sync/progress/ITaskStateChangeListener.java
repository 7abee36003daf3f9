package com.solmeza.multi.sync.progress;

/**
 * State of one sync task; progress is 0 to 100 within the task.
 */
public interface ITaskStateChangeListener {
    /**
     * Progress of this task only; the overall figure goes through ISyncProgressListener.
     */
    void onProgress(int progress);

    void onSuccess();

    void onFailed();
}
