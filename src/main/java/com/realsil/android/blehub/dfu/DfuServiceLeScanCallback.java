/*
 * Filters LE scan results for the update target while the service is scanning. From each
 * long-enough scan record it rebuilds a colon-separated address out of six embedded bytes. It
 * accepts the device if that address matches targetAddress or if the advertised name equals a
 * fixed name. On a match it records the device's name and its own reported address, stops scanning
 * and wakes the thread waiting on scanLock.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

class DfuServiceLeScanCallback implements BluetoothAdapter.LeScanCallback
{
    final DfuService service;

    DfuServiceLeScanCallback(DfuService service)
    {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        String tag;
        // Results delivered after isScanning has been cleared are ignored.
        if (!this.service.isScanning)
        {
            tag = DfuService.TAG;
            return;
        }

        int length = scanRecord.length;
        tag = DfuService.TAG;
        // Records shorter than 30 bytes are skipped without further checks.
        if (length < 30)
        {
            return;
        }

        StringBuilder message = new StringBuilder();
        message.append("onLeScan() - scanRecord data is : ");
        message.append(Arrays.toString(scanRecord));
        message.toString();
        // The device address is carried in six bytes of the scan record starting at offset 25
        byte[] addressBytes = new byte[6];
        System.arraycopy(scanRecord, 25, addressBytes, 0, 6);
        char[] hexChars = DfuService.Bytes2HexString(addressBytes).toCharArray();
        char[] addressChars = new char[17];
        int hexIndex = 0;
        int position = 0;

        // Put a colon after every two hex digits: XX:XX:XX:XX:XX:XX
        while (position < 17)
        {
            // Incrementing before the test makes position run from 1 to 17. Every multiple of 3
            // (3, 6, 9, 12, 15) gets a colon and the other twelve slots take successive characters
            // of hexChars.
            ++position;
            if (position % 3 == 0)
            {
                addressChars[position - 1] = ':';
            }
            else
            {
                addressChars[position - 1] = hexChars[hexIndex];
                ++hexIndex;
            }
        }

        tag = DfuService.TAG;
        StringBuilder addressMessage = new StringBuilder();
        addressMessage.append("onLeScan() -  mDeviceAddress = ");
        addressMessage.append(this.service.targetAddress);
        addressMessage.append(" manufacturerDataAddress = ");
        addressMessage.append(String.valueOf(addressChars));
        addressMessage.toString();
        tag = DfuService.TAG;
        addressMessage = new StringBuilder();
        addressMessage.append("onLeScan() - name = ");
        addressMessage.append(device.getName());
        addressMessage.toString();

        // The embedded address is uppercased before the comparison, so only an uppercase,
        // colon-separated targetAddress can match. The stored deviceAddress comes from the
        // BluetoothDevice, not from the scan record.
        if (String.valueOf(addressChars).toUpperCase().equals(this.service.targetAddress)
                || "BeeTgt".equals(device.getName()))
        {
            this.service.deviceName = device.getName();
            this.service.deviceAddress = device.getAddress();
            if (this.service.isScanning)
            {
                DfuService.stopScan(this.service, false);
            }

            tag = DfuService.TAG;
            StringBuilder foundMessage = new StringBuilder();
            foundMessage.append("onLeScan() - get BeeTgt device:");
            foundMessage.append(this.service.deviceAddress);
            foundMessage.toString();
            // isScanTheDevice is set under scanLock before notifyAll, so a waiter that checks it
            // after waking sees the match.
            synchronized (this.service.scanLock)
            {
                this.service.isScanTheDevice = true;
                this.service.scanLock.notifyAll();
            }
        }
    }
}
