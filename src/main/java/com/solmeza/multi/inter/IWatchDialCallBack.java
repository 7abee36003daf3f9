package com.solmeza.multi.inter;

/**
 * Reply to the watch dial setting (error code, 0 is success).
 */
public interface IWatchDialCallBack {
    /**
     * Any nonzero err means the dial was not set.
     */
    void watchDialCallBack(int err);
}
