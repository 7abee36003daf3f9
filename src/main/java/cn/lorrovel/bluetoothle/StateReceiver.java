package cn.lorrovel.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes a Bluetooth restart asked for by restartBluetooth(): once the adapter is off it is
 * switched on again, and the restart ends when it is on.
 */
class StateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as ERROR and matches neither branch.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            // Only a restart in progress turns the adapter back on; a user switching Bluetooth off
            // is left alone.
            if (BluetoothLeApp.restarting && BluetoothLeApp.bluetoothAdapter != null) {
                BluetoothLeApp.bluetoothAdapter.enable();
            }
        } else if (state == BluetoothAdapter.STATE_ON) {
            // Cleared on any STATE_ON, whoever turned the adapter on.
            BluetoothLeApp.restarting = false;
        }
    }
}
