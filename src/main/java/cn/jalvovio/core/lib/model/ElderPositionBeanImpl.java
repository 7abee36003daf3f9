/*
 * Stores one reported location of a device: latitude and longitude as doubles, city and position
 * text, the device's two identifiers, a data-source label and a long creation time. Fields arrive
 * through the ElderPositionBean setters or are restored from a Parcel, and
 * ElderPositionsListBeanImpl parcels pages of these records through CREATOR. The Parcel layout
 * starts with the device identifiers and ends with create_time, which is not the order the fields
 * are declared in. writeToParcel and the Parcel constructor are therefore the only reference for
 * that layout.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderPositionBean;

public class ElderPositionBeanImpl implements ElderPositionBean {
    private String city;

    //数据创建时间
    private long create_time;
    /**
     * Coordinates are held as raw doubles with no range check; an unset instance reports 0.0 for
     * both.
     */
    private double latitude;
    private double longitude;
    private String device_no;
    private String device_sn;
    private String position;
    private String data_source;

    public ElderPositionBeanImpl() {
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: device_sn, device_no, city, latitude, longitude, position, data_source,
        // create_time. This mixes strings, doubles and a long of different sizes, so any reorder
        // here must be copied exactly into the Parcel constructor.
        dest.writeString(this.device_sn);
        dest.writeString(this.device_no);
        dest.writeString(this.city);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.position);
        dest.writeString(this.data_source);
        dest.writeLong(this.create_time);
    }

    // reads in the same order as writeToParcel writes
    protected ElderPositionBeanImpl(Parcel in) {
        // create_time is read last because it was written last, even though it is declared near
        // the top of the class.
        this.device_sn = in.readString();
        this.device_no = in.readString();
        this.city = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.position = in.readString();
        this.data_source = in.readString();
        this.create_time = in.readLong();
    }

    public static final Parcelable.Creator<ElderPositionBeanImpl> CREATOR = new Parcelable.Creator<ElderPositionBeanImpl>() {
        @Override
        public ElderPositionBeanImpl createFromParcel(Parcel source) {
            return new ElderPositionBeanImpl(source);
        }

        @Override
        public ElderPositionBeanImpl[] newArray(int size) {
            return new ElderPositionBeanImpl[size];
        }
    };
}
