/*
 * Holds one temperature reading with a level value, profile id, device identifiers, measurement
 * time and data source, and passes it between Android components as a Parcelable. Setters fill the
 * fields and writeToParcel flattens them in a fixed order. The protected constructor that CREATOR
 * calls reads them back in that same order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.TemperatureBean;

/**
 * 温度
 *
 */
public class TemperatureBeanImpl implements TemperatureBean {
    private int open_profile_id;
    private String device_sn;
    private long measure_time;
    /**
     * No range is enforced here; any int is kept and parcelled, including the 0 left by the
     * default constructor.
     */
    private int level;
    private float temperature;
    private String device_no;
    private String data_source;

    public TemperatureBeanImpl() {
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
    public float getTemperature() {
        return temperature;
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
    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order on the wire is open_profile_id, device_sn, measure_time, level, temperature,
        // device_no, data_source; level is an int and temperature a float, and the reader must
        // match each call one to one.
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.level);
        dest.writeFloat(this.temperature);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    /**
     * Mirrors writeToParcel exactly; moving the device_no read above temperature, for example,
     * would read a string where a float was written and scramble the rest.
     */
    protected TemperatureBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.level = in.readInt();
        this.temperature = in.readFloat();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    /**
     * Looked up by name during unparcelling; newArray only sizes an empty array for typed-array
     * reads.
     */
    public static final Parcelable.Creator<TemperatureBeanImpl> CREATOR = new Parcelable.Creator<TemperatureBeanImpl>() {
        @Override
        public TemperatureBeanImpl createFromParcel(Parcel source) {
            return new TemperatureBeanImpl(source);
        }

        @Override
        public TemperatureBeanImpl[] newArray(int size) {
            return new TemperatureBeanImpl[size];
        }
    };
}
