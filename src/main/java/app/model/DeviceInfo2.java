/*
 * Holds a device name and MAC address that can move between Android components as a Parcelable.
 * Its fields are set only by reading a Parcel, and the getters expose them read-only.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo2 implements Parcelable {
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
    private String mac;

    private String name;

    /**
     * Reads name and then mac, the same order writeToParcel writes them; swapping either side
     * would swap the two values.
     */
    protected DeviceInfo2(Parcel in) {
        name = in.readString();
        mac = in.readString();
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mac);
    }
}
