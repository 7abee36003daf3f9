/*
 * Holds one heart reading through HeartBean accessors: a record id, pulse rate and breath sample
 * count as ints, a long measurement time, and the device serial, device number and data source as
 * strings. It shares its device and time fields with the fetal record. It adds open_profile_id at
 * the front of the Parcel layout and breath_times right after heart_rate. writeToParcel and the
 * protected Parcel constructor follow this seven-field order, and CREATOR makes the constructor
 * available to Android.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.HeartBean;

public class HeartBeanImpl implements HeartBean {
    /**
     * Written first in the Parcel, ahead of device_sn, so it must also be read first.
     */
    private int open_profile_id;//             integer                       监护记录ID
    private String device_sn;
    private long measure_time;
    private int heart_rate;//脉率 positive_integer

    private int breath_times;//呼吸采样点 positive_integer
    private String device_no;
    private String data_source;

    public HeartBeanImpl() {
    }

    @Override
    public int getBreath_times() {
        return breath_times;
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
    public int getHeart_rate() {
        return heart_rate;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public int getOpen_profile_id() {
        return open_profile_id;
    }

    @Override
    public void setBreath_times(int breath_times) {
        this.breath_times = breath_times;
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
    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.open_profile_id = open_profile_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: open_profile_id, device_sn, measure_time, heart_rate, breath_times, device_no,
        // data_source. heart_rate and breath_times are adjacent ints, so swapping their reads
        // would not break parsing but would silently exchange the two values.
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.heart_rate);
        dest.writeInt(this.breath_times);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    protected HeartBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.heart_rate = in.readInt();
        this.breath_times = in.readInt();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    public static final Parcelable.Creator<HeartBeanImpl> CREATOR = new Parcelable.Creator<HeartBeanImpl>() {
        @Override
        public HeartBeanImpl createFromParcel(Parcel source) {
            return new HeartBeanImpl(source);
        }

        @Override
        public HeartBeanImpl[] newArray(int size) {
            return new HeartBeanImpl[size];
        }
    };
}
