/*
 * Stores one alert record, with a creation time, a latitude and longitude pair, device
 * identifiers, a position text and a data source, and copies it through an Android Parcel.
 * writeToParcel and the protected constructor share a positional order, and CREATOR connects the
 * framework to that constructor. ElderAlertsListBeanImpl carries these records in its typed list.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.ElderAlertBean;

public class ElderAlertBeanImpl implements ElderAlertBean {

/**
     "create_time":				Long型			    创建时间
    "latitude":						double型		    纬度
    "device_sn":					String型			设备sn码
    "device_no":					String型			设备号码
    "position":						String型			位置
    "data_source":				String型
    "longitude":					double型			经度
 **/

    private long   create_time;
    /**
     * Coordinates are doubles written with writeDouble, so they keep full precision across the
     * Parcel.
     */
    private double latitude;
    private String device_sn;
    private String device_no;
    private String position;
    private String data_source;
    private double longitude;

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getDevice_sn() {
        return device_sn;
    }

    @Override
    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    @Override
    public String getDevice_no() {
        return device_no;
    }

    @Override
    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Delegates to the Parcel constructor; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<ElderAlertBeanImpl> CREATOR = new Creator<ElderAlertBeanImpl>() {

        @Override
        public ElderAlertBeanImpl createFromParcel(Parcel source) {
            return new ElderAlertBeanImpl(source);
        }

        @Override
        public ElderAlertBeanImpl[] newArray(int size) {
            return new ElderAlertBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is create_time, latitude, the four strings, then longitude last, apart from
     * latitude. The constructor must read the same sequence; moving longitude next to latitude on
     * only one side would shift all four strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // create_time is a long, so writing it as an int would lose its upper 32 bits.
        dest.writeLong(this.create_time);
        dest.writeDouble(this.latitude);
        dest.writeString(this.device_sn);
        dest.writeString(this.device_no);
        dest.writeString(this.position);
        dest.writeString(this.data_source);
        dest.writeDouble(this.longitude);
    }

    /**
     * create_time and both coordinates start at 0, and the strings start at null.
     */
    public ElderAlertBeanImpl() {
    }

    /**
     * Reads in the same order as writeToParcel, including longitude last.
     */
    protected ElderAlertBeanImpl(Parcel in) {
        this.create_time = in.readLong();
        this.latitude = in.readDouble();
        this.device_sn = in.readString();
        this.device_no = in.readString();
        this.position = in.readString();
        this.data_source = in.readString();
        this.longitude = in.readDouble();
    }
}
