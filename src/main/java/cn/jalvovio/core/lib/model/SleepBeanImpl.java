/*
 * Holds one sleep record: a date string, device serial and number, measure_time, four int
 * durations, start and end strings, and a data source, with accessors and Android Parcel support.
 * The interface's start_at and end_at values live in the fields start_time and end_time.
 * writeToParcel and the Parcel constructor move all eleven fields in the same order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SleepBean;

public class SleepBeanImpl implements SleepBean {
    private String date_time;
    private String device_sn;
    /**
     * measure_time is a long, while date_time, start_time and end_time are strings. No conversion
     * happens between them here.
     */
    private long measure_time;
    /**
     * The four duration ints are stored as given. Nothing checks that deep_time plus light_time
     * fits within duration or effect_duration.
     */
    private int duration;
    private int effect_duration;
    private int deep_time;
    private int light_time;
    /**
     * This field backs getStart_at and setStart_at, and end_time likewise backs getEnd_at and
     * setEnd_at. A search for start_at or end_at will not find these fields by name.
     */
    private String start_time;
    private String end_time;
    private String device_no;
    private String data_source;

    @Override
    public String getData_source() {
        return data_source;
    }

    @Override
    public String getDate_time() {
        return date_time;
    }

    @Override
    public int getDeep_time() {
        return deep_time;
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
    public int getDuration() {
        return duration;
    }

    @Override
    public int getEffect_duration() {
        return effect_duration;
    }

    @Override
    public String getEnd_at() {
        return end_time;
    }

    @Override
    public int getLight_time() {
        return light_time;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public String getStart_at() {
        return start_time;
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
    public void setDeep_time(int deep_time) {
        this.deep_time = deep_time;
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
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setEffect_duration(int effect_duration) {
        this.effect_duration = effect_duration;
    }

    @Override
    public void setEnd_at(String end_at) {
        this.end_time = end_at;
    }

    @Override
    public void setLight_time(int light_time) {
        this.light_time = light_time;
    }

     @Override
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public void setStart_at(String start_at) {
        this.start_time = start_at;
    }


    public static final Creator<SleepBeanImpl> CREATOR = new Creator<SleepBeanImpl>() {
        @Override
        public SleepBeanImpl createFromParcel(Parcel in) {
            return new SleepBeanImpl(in);
        }

        @Override
        public SleepBeanImpl[] newArray(int size) {
            return new SleepBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is date_time, device_sn, measure_time (as a long), the four int
        // durations, then start_time, end_time, device_no and data_source. The constructor reads
        // exactly this sequence.
        dest.writeString(this.date_time);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.duration);
        dest.writeInt(this.effect_duration);
        dest.writeInt(this.deep_time);
        dest.writeInt(this.light_time);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    public SleepBeanImpl() {
    }

    /**
     * A string written as null reads back as null, so unset times and identifiers stay null after
     * a round trip. Unset ints and the long come back as 0.
     */
    protected SleepBeanImpl(Parcel in) {
        this.date_time = in.readString();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.duration = in.readInt();
        this.effect_duration = in.readInt();
        this.deep_time = in.readInt();
        this.light_time = in.readInt();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }
}
