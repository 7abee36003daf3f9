/*
 * Holds one blood pressure measurement (high and low pressure, an average value, a level, heart
 * rate, measure time, profile id, and device and data-source strings) and flattens it into a
 * Parcel. writeToParcel writes the ten fields in a fixed order, seven numeric values before three
 * strings, and the Parcel constructor consumes them in the identical order; CREATOR connects the
 * two for the framework. No value is computed or checked here: the average and the level are
 * stored exactly as set, independent of the high and low readings.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BloodPressureBean;

/**
 * 血压
 */
public class BloodPressureBeanImpl implements BloodPressureBean {

    private int open_profile_id;
    private int high_press;
    private int bloodpress_level;
    private long measure_time;
    private int heart_rate;
    private int low_press;
    private int avg_press_value;
    private String device_sn;
    private String device_no;
    private String data_source;

    /**
     * Returns only what setAvg_press_value stored. Nothing here derives it from high_press and
     * low_press, so a caller that changes either pressure must also update this value if the two
     * are to agree.
     */
    public int getAvg_press_value() {
        return avg_press_value;
    }

    public int getBloodpress_level() {
        return bloodpress_level;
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
    public int getHigh_press() {
        return high_press;
    }

    @Override
    public int getLow_press() {
        return low_press;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public int getOpen_profile_id() {
        return open_profile_id;
    }

    public void setAvg_press_value(int avg_press_value) {
        this.avg_press_value = avg_press_value;
    }

    public void setBloodpress_level(int bloodpress_level) {
        this.bloodpress_level = bloodpress_level;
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
    public void setHigh_press(int high_press) {
        this.high_press = high_press;
    }

    @Override
    public void setLow_press(int low_press) {
        this.low_press = low_press;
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is open_profile_id, high_press, bloodpress_level, measure_time (the only
        // long), heart_rate, low_press, avg_press_value, then device_sn, device_no and
        // data_source. A new field must be added at the same position both here and in the Parcel
        // constructor.
        dest.writeInt(this.open_profile_id);
        dest.writeInt(this.high_press);
        dest.writeInt(this.bloodpress_level);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.heart_rate);
        dest.writeInt(this.low_press);
        dest.writeInt(this.avg_press_value);
        dest.writeString(this.device_sn);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    public BloodPressureBeanImpl() {
    }

    /**
     * Reads in exactly writeToParcel's order, because the stream carries no field markers that
     * could realign a mismatch.
     */
    protected BloodPressureBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.high_press = in.readInt();
        this.bloodpress_level = in.readInt();
        this.measure_time = in.readLong();
        this.heart_rate = in.readInt();
        this.low_press = in.readInt();
        this.avg_press_value = in.readInt();
        this.device_sn = in.readString();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    public static final Parcelable.Creator<BloodPressureBeanImpl> CREATOR = new Parcelable.Creator<BloodPressureBeanImpl>() {
        public BloodPressureBeanImpl createFromParcel(Parcel source) {
            return new BloodPressureBeanImpl(source);
        }

        public BloodPressureBeanImpl[] newArray(int size) {
            return new BloodPressureBeanImpl[size];
        }
    };
}
