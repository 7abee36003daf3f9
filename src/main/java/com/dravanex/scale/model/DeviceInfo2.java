/*
 * Describes one Bluetooth device found while scanning: a code, its advertised name, its signal
 * level (rssi) and its address. It is passed between Android components as a Parcel.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    private int code;
    /**
     * 蓝牙的广播名称
     */
    private String name;
    /**
     * rssi
     */
    private int level;
    /**
     * 蓝牙地址
     */
    private String address;

    public DeviceInfo2() {}

    /**
     * Reads code, name, level and address in the same order writeToParcel writes them. If the two
     * orders differ, the ints and strings get swapped or misread.
     */
    protected DeviceInfo2(Parcel in) {
        code = in.readInt();
        name = in.readString();
        level = in.readInt();
        address = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeviceInfo2> CREATOR = new Creator<DeviceInfo2>() {
        @Override
        public DeviceInfo2 createFromParcel(Parcel in) {
            return new DeviceInfo2(in);
        }

        @Override
        public DeviceInfo2[] newArray(int size) {
            return new DeviceInfo2[size];
        }
    };

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(address);
    }
}
