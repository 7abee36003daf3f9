package com.solmeza.multi.presenter;

/**
 * Base of the activity data presenter: remembers when data last arrived during a sync.
 */
public class SwitchDataBasePresenter extends DataBasePresenter {

    private long mLastReceiveTime = 0;

    /**
     * Marks that data has just been received.
     */
    protected void setReset() {
        // Wall-clock time, so a change to the phone's clock shifts any elapsed time computed from
        // it.
        mLastReceiveTime = System.currentTimeMillis();
    }

    /**
     * Time of the last received data in epoch milliseconds, 0 before any.
     */
    public long getLastReceiveTime() {
        return mLastReceiveTime;
    }
}
