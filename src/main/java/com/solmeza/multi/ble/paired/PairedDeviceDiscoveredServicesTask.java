/*
 * Connects to a bonded Bluetooth device over GATT, runs service discovery, and reports the result
 * once through a listener. start() resolves the device by address, opens a GATT connection with
 * mGattCallback and arms a 10-second timeout. The callback moves from a successful connection to
 * discoverServices(). Any error status, any other connection state or the timeout goes to the
 * failure path. Both outcomes call release(), which closes the stored BluetoothGatt and cancels
 * the timeout.
 */
package com.solmeza.multi.ble.paired;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeOutTaskManager;

public class PairedDeviceDiscoveredServicesTask {

    private BluetoothDevice mBluetoothDevice;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Stays -1 until start() registers the timeout; the id returned by TimeOutTaskManager is what
     * release() uses to cancel it.
     */
    private int mTimeOutId = -1;
    private IServicesDiscoveredListener mDiscoveredListener;

    public PairedDeviceDiscoveredServicesTask(BluetoothDevice device) {
        mBluetoothDevice = device;
    }

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String logMsg = "[onConnectionStateChange] status =" + status + ", newState = " + newState;
            // Only a successful status together with STATE_CONNECTED moves on; a successful change
            // to any other state, such as a disconnect, fails just like an error status.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The outcome of discovery arrives later in onServicesDiscovered on this same
                    // callback.
                    gatt.discoverServices();
                } else {
                    discoveredServicesFailed();
                }
            } else {
                discoveredServicesFailed();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String logMsg = "[onServicesDiscovered] status =" + status;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                discoveredServicesSuccess(gatt);
            } else {
                discoveredServicesFailed();
            }
        }
    };

    private void discoveredServicesFailed() {
        String logMsg = "failed, device is " + mBluetoothDevice.getName() + "["
                + mBluetoothDevice.getAddress() + "]";

        // The connection and timeout are released before the listener runs, since the listener may
        // start a new attempt for the same device.
        release();
        mDiscoveredListener.onFailed(mBluetoothDevice);

    }

    private void discoveredServicesSuccess(BluetoothGatt gatt) {
        String logMsg = "success, device is " + mBluetoothDevice.getName() + "["
                + mBluetoothDevice.getAddress() + "]";

        // The listener gets the gatt before release() closes it, so it must read the services
        // inside onSuccess.
        mDiscoveredListener.onSuccess(mBluetoothDevice, gatt);

        release();
    }

    private void release() {
        if (mBluetoothGatt != null) {
            try {
                mBluetoothGatt.close();
            } catch (NullPointerException e) {
                ProtocolUtils.getInstance().showMessage(e.getMessage(),
                        MessageType.TYPE_BLUETHOOTH_CONNECT);
            }
        }
        // Cancelling here stops the timeout from reporting a second failure after an outcome has
        // already been delivered.
        TimeOutTaskManager.stopTask(mTimeOutId);
    }

    public void start(IServicesDiscoveredListener discoveredListener) {
        // An address that fails the platform format check ends the call without connecting,
        // without storing the listener and without starting a timeout.
        if (!BluetoothAdapter.checkBluetoothAddress(mBluetoothDevice.getAddress())) {
            String logMsg = "address is invalid, device is " + mBluetoothDevice.getName() + "["
                    + mBluetoothDevice.getAddress() + "]";
            return;
        }

        String logMsg = "start, device is " + mBluetoothDevice.getName() + "[" +
                mBluetoothDevice.getAddress()+"]";
        mDiscoveredListener = discoveredListener;
        // autoConnect is false, so the platform makes a direct connection attempt to the device
        // re-resolved from its address.
        mBluetoothGatt = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(mBluetoothDevice.getAddress())
                .connectGatt(ProtocolUtils.getInstance().getContext(), false, mGattCallback);

        // 10 * 1000L is 10,000 ms; if no outcome has been reached by then, the attempt is reported
        // as failed.
        mTimeOutId = TimeOutTaskManager.startTask(new TimeOutTaskManager.ITimeOut() {
            @Override
            public void onTimeOut() {
                String logMsg = "time out, " + mBluetoothDevice.getName() + "[" +
                        mBluetoothDevice.getAddress() + "]";
                discoveredServicesFailed();

            }
        }, 10 * 1000L);
    }

    public interface IServicesDiscoveredListener {
        void onSuccess(BluetoothDevice device, BluetoothGatt gatt);

        void onFailed(BluetoothDevice device);
    }
}
