/*
 * Holds one blood glucose measurement (profile id, device strings, measure time, level, part of
 * day, glucose value and data source) and carries it across a Parcel. Values are set one by one
 * through the interface setters. writeToParcel emits the eight fields as primitives and strings in
 * declaration order, and the Parcel constructor reads them back in the same sequence, so the two
 * form a fixed positional layout with no field tags.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BloodGlucoseBean;

/**
 * 血糖
 */
public class BloodGlucoseBeanImpl implements BloodGlucoseBean {

    private int open_profile_id;
    private String device_sn;
    private long measure_time;
    private int level;
    private int part_of_day;
    private float glucose_value;
    private String device_no;
    private String data_source;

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
    public float getGlucose_value() {
        return glucose_value;
    }

    @Override
    public int getLevel() {
        return level;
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
    public int getPart_of_day() {
        return part_of_day;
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
    public void setGlucose_value(float glucose_value) {
        this.glucose_value = glucose_value;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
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
    public void setPart_of_day(int part_of_day) {
        this.part_of_day = part_of_day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is int, String, long, int, int, float, String, String. Swapping two writes
        // without swapping the matching reads makes every later field land on the wrong type; for
        // example, the long would be read from the bytes of an int and a string.
        dest.writeInt(this.open_profile_id);
        // A null string is written with a null marker and readString returns null for it, so unset
        // string fields come back as null after the round trip.
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.level);
        dest.writeInt(this.part_of_day);
        dest.writeFloat(this.glucose_value);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    /**
     * Leaves every numeric field at zero and every string at null until the setters run.
     */
    public BloodGlucoseBeanImpl() {
    }

    /**
     * Mirrors writeToParcel field for field. Being protected, it is reached from outside the
     * package and its subclasses only through CREATOR.
     */
    protected BloodGlucoseBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.level = in.readInt();
        this.part_of_day = in.readInt();
        this.glucose_value = in.readFloat();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    public static final Parcelable.Creator<BloodGlucoseBeanImpl> CREATOR = new Parcelable.Creator<BloodGlucoseBeanImpl>() {
        public BloodGlucoseBeanImpl createFromParcel(Parcel source) {
            return new BloodGlucoseBeanImpl(source);
        }

        public BloodGlucoseBeanImpl[] newArray(int size) {
            return new BloodGlucoseBeanImpl[size];
        }
    };
}
