/*
 * Syncs activity records using the same activity callback slot that the manager uses for its count
 * request; the manager has already removed its own callback before this task registers. Only the
 * progress-bar and completion replies are acted on. Data records, timeout replies and count
 * replies are ignored, so a timeout here ends only through the manager's overall timeout.
 */
package com.solmeza.multi.sync.progress;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

class SyncMultiActivityTask extends SyncTask {

    @Override
    public void start() {
        super.start();
        ProtocolUtils.getInstance().setIActivityCallBack(commonCallBack);
        ProtocolUtils.getInstance().startSyncActivityData();
    }

    private void finished() {
        ProtocolUtils.getInstance().removeIActivityCallBack(commonCallBack);
    }

    private IActivityCallBack commonCallBack = new IActivityCallBack() {

        @Override
        public void syncingActivityDataReply(SportData data) {
        }

        @Override
        public void syncActivityProcessBarReply(int progress) {
            mStateChangeListener.onProgress(progress);
        }

        @Override
        public void syncActivityDataTimeOutReply() {
        }

        @Override
        public void syncActivityDataCompleteReply() {
            // Reports 100 and unregisters before success, so the callback is removed before the
            // manager starts the next task.
            mStateChangeListener.onProgress(100);
            finished();
            mStateChangeListener.onSuccess();
        }

        @Override
        public void getActivityCountReply(GetActivityCount count) {
        }
    };
}
