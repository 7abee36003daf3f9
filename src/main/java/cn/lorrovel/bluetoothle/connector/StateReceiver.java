/*
 * Reacts to adapter state broadcasts for one AutoDeviceConnector by stopping or restarting its
 * retryHandler.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stops connection attempts while the adapter is off and resumes them when it is on again.
 */
class StateReceiver extends BroadcastReceiver {
    final AutoDeviceConnector owner;

    StateReceiver(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            // Drops every pending retry and clears trying, so nothing is attempted while the
            // adapter is off.
            owner.retryHandler.removeCallbacksAndMessages(null);
            owner.retryHandler.trying = false;
        } else if (state == BluetoothAdapter.STATE_ON) {
            // Retrying resumes only if the owner still has a device or an address to connect to.
            if (owner.tryingDevice != null || !TextUtils.isEmpty(owner.tryingAddress)) {
                owner.retryHandler.startTrying();
            }
        }
    }
}
