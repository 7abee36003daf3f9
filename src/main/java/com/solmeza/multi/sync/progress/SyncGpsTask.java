/*
 * Syncs GPS data from the device. start registers a protocol callback, which passes the device's
 * GPS progress straight to the listener. When the GPS sync finishes, the callback reports 100,
 * unregisters itself and then signals success, so it is gone before the manager starts the next
 * task.
 */
package com.solmeza.multi.sync.progress;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.ProtocolBaseCallBack;

class SyncGpsTask extends SyncTask {

    @Override
    public void start() {
        super.start();
        ProtocolUtils.getInstance().setProtocalCallBack(commonCallBack);
        ProtocolUtils.getInstance().startSyncGpsData();
    }

    private void finished() {
        ProtocolUtils.getInstance().removeProtocalCallBack(commonCallBack);
    }

    private ProtocolBaseCallBack commonCallBack = new ProtocolBaseCallBack() {

        @Override
        public void onSyncGpsProgress(int gpsProgress) {
            mStateChangeListener.onProgress(gpsProgress);
        }

        @Override
        public void syncGpsFinish() {
            mStateChangeListener.onProgress(100);
            finished();
            mStateChangeListener.onSuccess();
        }

    };
}
