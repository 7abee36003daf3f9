/*
 * Singleton that checks the bonded Bluetooth LE devices and removes the bond of those whose GATT
 * exposes BleGattAttributes.SERVICE_UUID. Each device gets its own
 * PairedDeviceDiscoveredServicesTask: success goes to handle() and failure goes to restart().
 * mRetryTimesMap holds one counter per address still being checked and also acts as the busy flag.
 * An entry is added before the first attempt and removed when the device is handled or gives up,
 * and a new sweep is refused while any entry remains.
 */
package com.solmeza.multi.ble.paired;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.solmeza.multi.ble.BleGattAttributes;
import com.solmeza.multi.util.PairedDeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairedDeviceManager {

    private final static PairedDeviceManager manager = new PairedDeviceManager();
    /**
     * Keyed by MAC address; the value is the number of retries already started for that device.
     */
    private Map<String, Integer> mRetryTimesMap = new HashMap<>();

    public static PairedDeviceManager getManager() {
        return manager;
    }

    private void handle(String address, BluetoothGatt gatt) {
        // A device that lacks the service keeps its bond; either way its address leaves the map,
        // which ends its checking.
        if (isSelfDevice(gatt)) {
            BluetoothDevice device = PairedDeviceUtils.getPairedDeviceByMacAddress(address);
            if (device != null) {
                PairedDeviceUtils.removeBondState(device);
                String logMsg = "remove device, address =" + device.getAddress();
            }
        }
        mRetryTimesMap.remove(address);
    }

    private boolean isSelfDevice(BluetoothGatt gatt) {
        return gatt.getService(BleGattAttributes.SERVICE_UUID) != null;
    }

    private void restart(BluetoothDevice device) {
        // An address with no entry is not part of the current sweep, so its failure is ignored.
        if (!mRetryTimesMap.containsKey(device.getAddress())) {
            return;
        }

        // Counts go 0,1,2 before retries, so a device gets the first attempt plus 3 retries; a 4th
        // failure gives up and keeps the bond, since the service was never checked.
        if (mRetryTimesMap.get(device.getAddress()) >= 3) {
            String logMsg = "out of max retry times, keep paired device, address =" +
                    device.getAddress();
            mRetryTimesMap.remove(device.getAddress());
        } else {
            String logMsg = "restart time is " + String.valueOf(mRetryTimesMap.get(device.getAddress())) + ", address =" + device.getAddress();

            start(device);
            // The count is increased after start() returns; for example, after the first failure
            // the entry is 0, a retry starts, and the entry becomes 1.
            mRetryTimesMap.put(device.getAddress(), mRetryTimesMap.get(device.getAddress()) + 1);
        }
    }

    private void start(BluetoothDevice device) {
        PairedDeviceDiscoveredServicesTask task = new PairedDeviceDiscoveredServicesTask(device);
        task.start(new PairedDeviceDiscoveredServicesTask.IServicesDiscoveredListener() {
            @Override
            public void onSuccess(BluetoothDevice device, BluetoothGatt gatt) {
                handle(device.getAddress(), gatt);
            }

            @Override
            public void onFailed(BluetoothDevice device) {
                restart(device);
            }
        });
    }

    public void removeTargetDeviceFromPairedList() {
        List<BluetoothDevice> list = PairedDeviceUtils.getAllPairedDevices();
        // A null or empty bonded list leaves nothing to check and adds no map entries.
        if (list == null || list.size() == 0) {
            return;
        }

        //如果正在执行查询任务，则不需要在启动查询任务
        if (mRetryTimesMap.size() > 0) {
            return;
        }

        for (BluetoothDevice device : list) {
            // Only devices with both a name and an address are checked, and getType must be
            // exactly DEVICE_TYPE_LE, so classic and dual-mode devices are skipped.
            if (TextUtils.isEmpty(device.getName()) ||
                    TextUtils.isEmpty(device.getAddress()) ||
                    device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                continue;
            }

            // The entry is created before start(), so restart() recognises the address if the
            // first attempt fails.
            mRetryTimesMap.put(device.getAddress(), 0);
            start(device);
        }
    }
}
