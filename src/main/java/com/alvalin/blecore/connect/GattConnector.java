/*
 * Waits a bounded time for a device with a given address and hands that device, or null, to a
 * listener. connect records the address and listener, arms a timeout on the Handler and starts a
 * new FrameUtil, passing this object as its DeviceListener. A matching device or the timeout,
 * whichever comes first, goes through notifyResult. notifyResult calls the listener and then
 * disconnect, which closes the FrameUtil, cancels the timeout and clears the listener.
 */
package com.alvalin.blecore.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.alvalin.blecore.gatt.DeviceListener;
import com.alvalin.blecore.gatt.FrameUtil;

public class GattConnector implements DeviceListener {
    private final Context context;
    /**
     * Created on the thread that builds the connector and bound to that thread's Looper, so the
     * timeout also runs there.
     */
    private final Handler handler = new Handler();
    // on timeout the listener is told with a null device
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyResult(null);
        }
    };


    private FrameUtil gatt;
    private String address;

    private ConnectListener callback;
    public GattConnector(Context context) {
        this.context = context;
    }

    private void notifyResult(BluetoothDevice device) {
        ConnectListener callback = this.callback;
        if (callback != null) {
            callback.onDeviceMatched(device);
        }
        disconnect();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (device != null) {
            String address = device.getAddress();
            // Addresses are compared with equals, so they must match exactly, including letter
            // case. Any other address is ignored, and the timeout keeps running.
            if (address != null && address.equals(this.address)) {
                notifyResult(device);
            }
        }
    }

    public void connect(String address, long timeout, ConnectListener callback) {
        this.address = address;
        this.callback = callback;
        // Drops any timeout left from an earlier connect, so only one is pending at a time.
        this.handler.removeCallbacks(timeoutTask);
        this.handler.postDelayed(timeoutTask, timeout);
        // Closes the previous FrameUtil so that only one is open.
        if (this.gatt != null) {
            this.gatt.close();
        }
        this.gatt = new FrameUtil(this.context, this);
        this.gatt.start();
    }

    public void disconnect() {
        this.gatt.close();
        this.handler.removeCallbacks(timeoutTask);
        this.callback = null;
    }

    public interface ConnectListener {
        void onDeviceMatched(BluetoothDevice device);
    }
}
