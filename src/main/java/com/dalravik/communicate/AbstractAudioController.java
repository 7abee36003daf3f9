package com.dalravik.communicate;

import android.content.Context;

public abstract class AbstractAudioController {

    private com.dalravik.communicate.LocalAudioManager receiver;

    private Context context;

    private AbstractAudioController.ReceiverHelper helper;

    private boolean registered;

    /**
     * The registered flag stops a second unregister call on the same receiver.
     */
    private void unregisterReceiver() {
        if (receiver != null && context != null)
            if (registered) {
                context.unregisterReceiver(receiver);
                registered = false;
            }
    }

    /**
     * Registration runs before unregistering, so the flag is set when unregisterReceiver checks
     * it.
     */
    public void release() {
        registerReceiver();
        unregisterReceiver();
        if (helper != null) {
            throw null;
        }
    }

    public void start() {
        throw null;
    }

    public void setMode(int mode) {
        throw null;
    }

    public void registerReceiver() {
        throw null;
    }


    private final class ReceiverHelper extends AudioOptions {

    }

}
