/*
 * Reads two Integers from the event and tells the BluetoothClientImpl instance when the second is
 * the off or turning-off adapter state, then passes both to onStateChanged.
 */
package com.inuker.bluetooth.library.receiver.listener;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.BluetoothClientImpl;

public abstract class BluetoothStateReceiver extends BaseReceiver {

    @Override
    public String getName() {
        return BluetoothStateReceiver.class.getSimpleName();
    }
    @Override
    public void onInvoke(Object... objs) {
        int stateData = (Integer) objs[0];
        int state = (Integer) objs[1];
        if (state == BluetoothAdapter.STATE_OFF
                || state == BluetoothAdapter.STATE_TURNING_OFF) {
            // This runs first, so subclasses see the client already notified.
            BluetoothClientImpl.getInstance(null).onBluetoothOff();
        }
        onStateChanged(stateData, state);
    }

    protected abstract void onStateChanged(int stateData, int state);
}
