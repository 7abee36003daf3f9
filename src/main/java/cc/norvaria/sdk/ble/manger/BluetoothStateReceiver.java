package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Follows the Bluetooth adapter: when it goes off the connection is dropped and the client told
 * (0x71); when it comes back the reconnect scan resumes if a target is set.
 */
final class BluetoothStateReceiver extends BroadcastReceiver {
    private final BleService service;

    BluetoothStateReceiver(BleService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra gives ERROR, which matches neither branch. Turning-on and turning-off
        // states are ignored too.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_OFF) {
            // Read before resetState, so the client is told only when a link was up.
            boolean wasConnected = service.connected;
            service.resetState();
            if (wasConnected) {
                service.sendToClient(Message.obtain(null, 0x71));
            }
        } else if (state == BluetoothAdapter.STATE_ON) {
            // A null or empty targetSn means there is nothing to reconnect to.
            if (service.targetSn != null && !"".equals(service.targetSn)) {
                service.startScanThread();
            }
        }
    }
}
