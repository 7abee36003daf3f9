package com.solmeza.multi.sync.progress;

/**
 * Progress of a full sync (configuration, health, activities, GPS), 0 to 100.
 */
public interface ISyncProgressListener {
    void onStart();

    /**
     * Covers the whole sync, 0 to 100, not a single task.
     */
    void onProgress(int progress);

    void onSuccess();

    void onFailed();
}
