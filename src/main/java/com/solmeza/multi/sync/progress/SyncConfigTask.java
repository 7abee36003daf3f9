/*
 * Syncs configuration from the device as the first queued task. start registers a protocol
 * callback and starts the config sync, then at once reports 50 percent. When the config-complete
 * event arrives, the callback reports 100, unregisters itself and signals success; every other
 * event is ignored.
 */
package com.solmeza.multi.sync.progress;

import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.ProtocolBaseCallBack;

class SyncConfigTask extends SyncTask {

    @Override
    public void start() {
        super.start();
        ProtocolUtils.getInstance().setProtocalCallBack(commonCallBack);
        ProtocolUtils.getInstance().StartSyncConfigInfo();
        
        // With the usual share of 10, this shows as 5 overall.
        mStateChangeListener.onProgress(50);
    }

    private void finished() {
        ProtocolUtils.getInstance().removeProtocalCallBack(commonCallBack);
    }

    private ProtocolBaseCallBack commonCallBack = new ProtocolBaseCallBack() {

        public void onSysEvt(int int1, int evt, int int2, int int3) {
            ProtocolEvt protocolEvt = ProtocolEvt.valueOf(evt);
            switch (protocolEvt) {
                case SYNC_EVT_CONFIG_SYNC_COMPLETE:
                    mStateChangeListener.onProgress(100);
                    // The callback is removed before onSuccess, which starts the next task in the
                    // same call.
                    finished();
                    mStateChangeListener.onSuccess();
                    break;
            }
        }
    };

}
