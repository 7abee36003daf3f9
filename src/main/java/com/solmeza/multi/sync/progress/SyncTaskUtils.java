package com.solmeza.multi.sync.progress;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

/**
 * Decides which sync tasks apply to the bound watch.
 */
class SyncTaskUtils {

    /**
     * Watches with a timeline sync their activities separately.
     */
    static boolean isSupportTimeLine() {
        // Nothing is cached here; each call asks ProtocolUtils again.
        return ProtocolUtils.getInstance().isSupportTimeLine();
    }
}
