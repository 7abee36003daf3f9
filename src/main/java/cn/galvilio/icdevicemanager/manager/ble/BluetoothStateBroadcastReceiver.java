package cn.galvilio.icdevicemanager.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galvilio.icdevicemanager.util.WorkThreads;

/**
 * Passes the adapter's state changes (ACTION_STATE_CHANGED) to BleHandler on the work thread,
 * where BleHandler does all its Bluetooth work.
 */
public class BluetoothStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing extra arrives as BluetoothAdapter.ERROR and is passed on unchanged.
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // Posted rather than called here, so BleHandler handles adapter changes on the work thread
        // in order with its other work.
        WorkThreads.getInstance().postToWork(new WorkThreads.Task() {
            @Override
            public void execute() {
                BleHandler.getInstance().onAdapterStateChanged(state);
            }
        });
    }
}
