// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// j.h.BluetoothStateListener is the Bluetooth adapter state listener: onBluetoothStateChanged(true)
// when the adapter is on, false when it is off; the client delivers it through
// onInvoke(previousState, state).
package com.inuker.bluetooth.library.j.h;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.receiver.listener.BluetoothStateReceiver;

public abstract class BluetoothStateListener extends BluetoothStateReceiver {

    @Override
    protected void onStateChanged(int stateData, int state) {
        if (state == BluetoothAdapter.STATE_ON) {
            onBluetoothStateChanged(true);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            onBluetoothStateChanged(false);
        }
    }

    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
