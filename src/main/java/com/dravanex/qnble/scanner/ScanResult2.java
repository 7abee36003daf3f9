/*
 * Holds one scan hit in fields that never change. The name getters fall back from the Bluetooth
 * device's own name to the name parsed from the advertisement, and parcelling writes the four
 * fields in a fixed order.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scan hit: the device, its advertising data, the signal strength and when it was seen. It
 * travels to the receivers as a Parcelable extra of the device-appear broadcast.
 */
public class ScanResult2 implements Parcelable {
    private final BluetoothDevice device;
    private final ScanRecord2 scanRecord;
    private final int rssi;
    private final long timestamp;

    public ScanResult2(BluetoothDevice device, ScanRecord2 scanRecord, int rssi, long timestamp) {
        this.device = device;
        // A null record becomes an empty one, so the name getters never need a null check.
        this.scanRecord = scanRecord != null ? scanRecord : new ScanRecord2(new byte[0]);
        this.rssi = rssi;
        this.timestamp = timestamp;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord2 getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Null when the hit carries no device.
     */
    public String getMac() {
        return device != null ? device.getAddress() : null;
    }

    /** The name in the advertising data. */
    public String getLocalName() {
        return scanRecord.getDeviceName();
    }

    /** The advertised (broadcast) name. */
    public String getBroadcastName() {
        return scanRecord.getDeviceName();
    }

    /** The device's Bluetooth name, or the advertised name when it has none. */
    public String getDeviceName() {
        String name = null;
        if (device != null) {
            // The platform may throw SecurityException when the app lacks permission to read the
            // name; that case falls back the same way as a missing name.
            try {
                name = device.getName();
            } catch (SecurityException ignored) {
            }
        }
        return name != null ? name : getLocalName();
    }

    public String getName() {
        return getDeviceName();
    }

    /**
     * Fields are read in the order writeToParcel writes them: device, record, rssi, timestamp.
     * Changing one order without the other breaks unparcelling.
     */
    protected ScanResult2(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = in.readParcelable(ScanRecord2.class.getClassLoader());
        rssi = in.readInt();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        // The record parcels only its raw bytes and is parsed again on reading.
        dest.writeParcelable(scanRecord, flags);
        dest.writeInt(rssi);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult2> CREATOR = new Creator<ScanResult2>() {
        @Override
        public ScanResult2 createFromParcel(Parcel in) {
            return new ScanResult2(in);
        }

        @Override
        public ScanResult2[] newArray(int size) {
            return new ScanResult2[size];
        }
    };

    @Override
    public String toString() {
        // Uses the advertised name rather than the device name, so it makes no call to the
        // platform.
        return "ScanResult2{mac=" + getMac() + ", name=" + getLocalName() + ", rssi=" + rssi + "}";
    }
}
