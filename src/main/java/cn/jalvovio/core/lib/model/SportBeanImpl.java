/*
 * Holds one activity record of steps, calories and distance, together with profile id, device
 * identifiers, a date_time string, a measure_time value and a data source, and moves it through an
 * Android Parcel. writeToParcel flattens the fields in a fixed order. CREATOR rebuilds an instance
 * through the protected Parcel constructor, which must read that same order back.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.SportBean;

/**
 * 运动
 * <p/>
 */
public class SportBeanImpl implements SportBean {
    /**
     * No setter checks its input, so nulls and negative counts are stored and parcelled unchanged.
     */
    private int open_profile_id;
    private String device_sn;
    private String device_no;
    /**
     * date_time and measure_time are separate fields that no accessor keeps in step; setting one
     * leaves the other as it was.
     */
    private String date_time;
    private int steps;
    private double calories;
    private double distance;
    private String data_source;
    private long measure_time;

    @Override
    public double getCalories() {
        return calories;
    }

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public String getDate_time() {
        return date_time;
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
    public double getDistance() {
        return distance;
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
    public int getSteps() {
        return steps;
    }

    @Override
    public void setCalories(double calories) {
        this.calories = calories;
    }

    @Override
    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    @Override
    public void setDate_time(String date_time) {
        this.date_time = date_time;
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
    public void setDistance(double distance) {
        this.distance = distance;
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
    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written order is open_profile_id, device_sn, device_no, date_time, steps, calories,
        // distance, data_source, measure_time, and the Parcel constructor mirrors it line for
        // line.
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeString(this.device_no);
        dest.writeString(this.date_time);
        dest.writeInt(this.steps);
        // steps is an int while calories and distance are doubles, so the reader must use readInt
        // and then two readDouble calls; mixing the widths shifts data_source and measure_time
        // onto the wrong bytes.
        dest.writeDouble(this.calories);
        dest.writeDouble(this.distance);
        dest.writeString(this.data_source);
        dest.writeLong(this.measure_time);
    }

    /**
     * All numbers start at 0 and all strings at null until the setters fill them.
     */
    public SportBeanImpl() {
    }

    /**
     * Called through CREATOR. The Parcel carries no field names, so reading a field out of order
     * or skipping one corrupts every field after it.
     */
    protected SportBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.device_no = in.readString();
        this.date_time = in.readString();
        this.steps = in.readInt();
        this.calories = in.readDouble();
        this.distance = in.readDouble();
        this.data_source = in.readString();
        this.measure_time = in.readLong();
    }

    /**
     * The framework looks this field up by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<SportBeanImpl> CREATOR = new Parcelable.Creator<SportBeanImpl>() {
        @Override
        public SportBeanImpl createFromParcel(Parcel source) {
            return new SportBeanImpl(source);
        }

        @Override
        public SportBeanImpl[] newArray(int size) {
            return new SportBeanImpl[size];
        }
    };
}
