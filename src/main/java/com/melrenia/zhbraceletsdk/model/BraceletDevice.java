/*
 * Wraps a scanned Bluetooth device with its name, address and signal strength so it can be passed
 * between Android components as a Parcelable. The public constructor copies the name and address
 * out of the BluetoothDevice. The Parcel constructor must read the four fields in exactly the
 * order writeToParcel writes them: name, address, rssi, then the device.
 */
package com.melrenia.zhbraceletsdk.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BraceletDevice implements Parcelable {
    private String name;
    private String address;
    private int rssi;
    private BluetoothDevice device;

    public BraceletDevice(BluetoothDevice device, int rssi) {
        // Name and address are copied once here, so they stay as they were at scan time; a null
        // device throws NullPointerException.
        setName(device.getName());
        setAddress(device.getAddress());
        setRssi(rssi);
        setDevice(device);
    }


    protected BraceletDevice(Parcel in) {
        name = in.readString();
        address = in.readString();
        rssi = in.readInt();
        device =in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public static final Creator<BraceletDevice> CREATOR = new Creator<BraceletDevice>() {
        @Override
        public BraceletDevice createFromParcel(Parcel in) {
            return new BraceletDevice(in);
        }

        @Override
        public BraceletDevice[] newArray(int size) {
            return new BraceletDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(rssi);
        dest.writeParcelable(device,flags);
    }
}
