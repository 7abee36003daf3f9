/*
 * Syncs health data by registering a health callback and starting the device's health sync.
 * Progress values are passed on as they are. On completion it signals success without reporting
 * 100; the manager still adds this task's full share to the total.
 */
package com.solmeza.multi.sync.progress;

import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

class SyncHealthTask extends SyncTask {

    public void start() {
        super.start();
        ProtocolUtils.getInstance().setISyncHealthDataInter(commonCallBack);
        ProtocolUtils.getInstance().StartSyncHealthData();
    }

    /**
     * Unlike the other tasks, the health callback is left registered.
     */
    private void finished() {
    }

    private ISyncHealthDataInter commonCallBack = new ISyncHealthDataInter() {

        @Override
        public void syncHealthDataProgress(int healthProgress) {
            mStateChangeListener.onProgress(healthProgress);
        }

        @Override
        public void syncHealthDataComplete() {
            finished();
            mStateChangeListener.onSuccess();
        }

    };

}
