/*
 * Wraps an Android BluetoothDevice together with a signal strength and a raw scan record, and
 * makes the whole object Parcelable. Equality and hashing use all three fields, so two wrappers of
 * the same device differ when their rssi or record bytes differ. writeToParcel packs the fields
 * into a Bundle under fixed keys. The Parcel constructor, reached through CREATOR, reads them back
 * by the same keys.
 */
package com.alvalin.blecore.device;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.ble.listener.ScanRecordFormatter;

import java.util.Arrays;

public class BluetoothLeDevice implements Parcelable {
    private BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;

    /**
     * Starts with rssi 0 and a zero-filled 20-byte record; this class has no setters for either.
     */
    public BluetoothLeDevice(BluetoothDevice device) {
        this.device = device;
        this.rssi = 0;
        scanRecord = new byte[20];
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getBondStateText() {
        // Reads the bond state from the device on each call; any state other than the three listed
        // gives Unknown.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                return "UnBonded";

            case BluetoothDevice.BOND_BONDING:
                return "Pairing";

            case BluetoothDevice.BOND_BONDED:
                return "Paired";
            default:
        }
        return "Unknown";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (BluetoothLeDevice.class != obj.getClass()) {
            return false;
        }
        BluetoothLeDevice other = (BluetoothLeDevice) obj;
        if (rssi != other.rssi) {
            return false;
        }
        if (device == null) {
            if (other.device != null) {
                return false;
            }
        } else if (!device.equals(other.device)) {
            return false;
        }
        // Compares the contents of the two records, not whether they are the same array; two null
        // records count as equal.
        if (!Arrays.equals(scanRecord, other.scanRecord)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, using a multiplier of 31, so equal objects get
        // equal hash codes.
        int result = rssi;
        result = 31 * result + (device == null ? 0 : device.hashCode());
        result = 31 * result + Arrays.hashCode(scanRecord);
        return result;
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice [mDevice=" + device + ", mRssi=" + rssi + ", mScanRecord="
                + ScanRecordFormatter.format(scanRecord) + getBondStateText() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle(BluetoothLeDevice.class.getClassLoader());
        b.putByteArray("device_scanrecord", scanRecord);
        b.putInt("current_rssi", rssi);
        b.putParcelable("bluetooth_device", device);
        dest.writeBundle(b);
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        public BluetoothLeDevice createFromParcel(Parcel in) {
            return new BluetoothLeDevice(in);
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };

    protected BluetoothLeDevice(Parcel in) {
        // Passes this class's loader so getParcelable can rebuild the BluetoothDevice. A missing
        // rssi key gives 0, and a missing record gives null.
        Bundle b = in.readBundle(BluetoothLeDevice.class.getClassLoader());
        rssi = b.getInt("current_rssi", 0);
        device = b.getParcelable("bluetooth_device");
        scanRecord = b.getByteArray("device_scanrecord");
    }
}
