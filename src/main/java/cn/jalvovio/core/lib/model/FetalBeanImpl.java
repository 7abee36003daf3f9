/*
 * Holds one fetal heart measurement through FetalHeartBean: an integer heart rate, a long
 * measurement time, and the device serial, device number and data source as strings. writeToParcel
 * and the protected Parcel constructor share the order device_sn, measure_time, heart_rate,
 * device_no, data_source. CREATOR wraps that constructor so Android can unparcel the record.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.FetalHeartBean;

public class FetalBeanImpl implements FetalHeartBean {
    private String device_sn;
    /**
     * Kept as an opaque long; this class never interprets its unit.
     */
    private long measure_time;
    private int heart_rate;
    private String device_no;
    private String data_source;

    public FetalBeanImpl() {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.heart_rate);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    /**
     * Each read must match the type written in the same slot. Reading an int where writeLong was
     * used would misalign every field that follows.
     */
    protected FetalBeanImpl(Parcel in) {
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.heart_rate = in.readInt();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    public static final Parcelable.Creator<FetalBeanImpl> CREATOR = new Parcelable.Creator<FetalBeanImpl>() {
        @Override
        public FetalBeanImpl createFromParcel(Parcel source) {
            return new FetalBeanImpl(source);
        }

        @Override
        public FetalBeanImpl[] newArray(int size) {
            return new FetalBeanImpl[size];
        }
    };
}
