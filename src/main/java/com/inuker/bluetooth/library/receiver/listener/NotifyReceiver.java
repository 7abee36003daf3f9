/*
 * Casts a four-slot event, made of an address string, service and characteristic UUIDs and value
 * bytes, into onNotify; a slot of another type throws ClassCastException.
 */
package com.inuker.bluetooth.library.receiver.listener;

import java.util.UUID;

public abstract class NotifyReceiver extends BaseReceiver {

    @Override
    public String getName() {
        return NotifyReceiver.class.getSimpleName();
    }

    @Override
    public void onInvoke(Object... objs) {
        onNotify((String) objs[0], (UUID) objs[1], (UUID) objs[2], (byte[]) objs[3]);
    }

    protected abstract void onNotify(String address, UUID service, UUID character, byte[] value);
}
