package com.solmeza.multi.nativeprotocol;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the classes that handle data from the protocol layer: replies are handed to the
 * listeners through mHandler on the main thread.
 */
public class BaseRunnable implements Runnable {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void run() {
    }

    /**
     * Sends a command that carries no parameters ("{}") for the given event.
     */
    protected int writeJsonData(ProtocolEvt evt) {
        // The payload is the bytes of "{}". The int that WriteJsonData returns is passed on
        // unchanged.
        return Protocol.getInstance().WriteJsonData("{}".getBytes(), evt.toIndex());
    }
}
