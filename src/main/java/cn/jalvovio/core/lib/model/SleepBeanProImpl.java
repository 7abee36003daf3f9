/*
 * Holds a detailed sleep record with these parts: start, end and date strings; device serial and
 * number; data source; total and effective durations; awake, light, moderate and deep durations
 * and percents; average heart rate and breath; breath, movement and apnea counts; and apnea
 * duration. It carries the record across Android Parcels. writeToParcel writes all 22 fields in
 * declaration order, 16 as ints and 6 as strings. The Parcel constructor, used by CREATOR, reads
 * them back in that same order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.SleepProBean;

public class SleepBeanProImpl implements SleepProBean {
    /**
     * awake_percent, light_percent, moderate_percent and deep_percent are plain ints. Nothing here
     * checks that they lie in 0..100 or that they sum to 100.
     */
    private int awake_percent;
    private String date_time;
    private String device_sn;
    /**
     * The stage durations (awake, light, moderate, deep) are stored apart from duration and
     * effect_duration. No code here derives one from the others or checks that they add up.
     */
    private int moderate_duration;
    /**
     * The *_times fields and the avg_* fields are independent ints, and nothing here computes an
     * average from a count.
     */
    private int breath_times;
    /**
     * end_at, start_at and date_time are strings with no parsing or format check, so any text set
     * on them is written to the parcel as is.
     */
    private String end_at;
    private String device_no;
    private int light_percent;
    private String start_at;
    private int deep_duration;
    private int effect_duration;
    private String data_source;
    private int duration;
    private int avg_heart_rate;
    private int apnea_duration;
    private int movement_times;
    private int deep_percent;
    private int awake_duration;
    private int avg_breath;
    private int apnea_times;
    private int moderate_percent;
    private int light_duration;

    @Override
    public int getApnea_duration() {
        return apnea_duration;
    }

    @Override
    public int getApnea_times() {
        return apnea_times;
    }

    @Override
    public int getAvg_breath() {
        return avg_breath;
    }

    @Override
    public int getAvg_heart_rate() {
        return avg_heart_rate;
    }

    @Override
    public int getAwake_duration() {
        return awake_duration;
    }

    @Override
    public int getAwake_percent() {
        return awake_percent;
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
    public String getDate_time() {
        return date_time;
    }

    @Override
    public int getDeep_duration() {
        return deep_duration;
    }

    @Override
    public int getDeep_percent() {
        return deep_percent;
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
        return end_at;
    }

    @Override
    public int getLight_duration() {
        return light_duration;
    }

    @Override
    public int getLight_percent() {
        return light_percent;
    }

    @Override
    public int getModerate_duration() {
        return moderate_duration;
    }

    @Override
    public int getModerate_percent() {
        return moderate_percent;
    }

    @Override
    public int getMovement_times() {
        return movement_times;
    }

    @Override
    public String getStart_at() {
        return start_at;
    }

    @Override
    public void setApnea_duration(int apnea_duration) {
        this.apnea_duration = apnea_duration;
    }

    @Override
    public void setApnea_times(int apnea_times) {
        this.apnea_times = apnea_times;
    }

    @Override
    public void setAvg_breath(int avg_breath) {
        this.avg_breath = avg_breath;
    }

    @Override
    public void setAvg_heart_rate(int avg_heart_rate) {
        this.avg_heart_rate = avg_heart_rate;
    }

    @Override
    public void setAwake_duration(int awake_duration) {
        this.awake_duration = awake_duration;
    }

    @Override
    public void setAwake_percent(int awake_percent) {
        this.awake_percent = awake_percent;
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
    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    @Override
    public void setDeep_duration(int deep_duration) {
        this.deep_duration = deep_duration;
    }

    @Override
    public void setDeep_percent(int deep_percent) {
        this.deep_percent = deep_percent;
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
        this.end_at = end_at;
    }

    @Override
    public void setLight_duration(int light_duration) {
        this.light_duration = light_duration;
    }

    @Override
    public void setLight_percent(int light_percent) {
        this.light_percent = light_percent;
    }

    @Override
    public void setModerate_duration(int moderate_duration) {
        this.moderate_duration = moderate_duration;
    }

    @Override
    public void setModerate_percent(int moderate_percent) {
        this.moderate_percent = moderate_percent;
    }

    @Override
    public void setMovement_times(int movement_times) {
        this.movement_times = movement_times;
    }

    @Override
    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }


    public static final Creator<SleepBeanProImpl> CREATOR = new Creator<SleepBeanProImpl>() {
        @Override
        public SleepBeanProImpl createFromParcel(Parcel in) {
            // Rebuilds a bean from a parcel produced by writeToParcel. The parcel must be
            // positioned at its first value, awake_percent.
            return new SleepBeanProImpl(in);
        }

        @Override
        public SleepBeanProImpl[] newArray(int size) {
            // Gives a typed array of the requested size, with every slot null.
            return new SleepBeanProImpl[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is awake_percent, date_time, device_sn, moderate_duration, breath_times,
        // end_at, device_no, light_percent, start_at, deep_duration, effect_duration, data_source,
        // then ten ints from duration to light_duration. A Parcel stores no field names, so the
        // constructor must read this same sequence.
        dest.writeInt(this.awake_percent);
        dest.writeString(this.date_time);
        dest.writeString(this.device_sn);
        dest.writeInt(this.moderate_duration);
        dest.writeInt(this.breath_times);
        dest.writeString(this.end_at);
        dest.writeString(this.device_no);
        dest.writeInt(this.light_percent);
        dest.writeString(this.start_at);
        dest.writeInt(this.deep_duration);
        dest.writeInt(this.effect_duration);
        dest.writeString(this.data_source);
        dest.writeInt(this.duration);
        dest.writeInt(this.avg_heart_rate);
        dest.writeInt(this.apnea_duration);
        dest.writeInt(this.movement_times);
        dest.writeInt(this.deep_percent);
        dest.writeInt(this.awake_duration);
        dest.writeInt(this.avg_breath);
        dest.writeInt(this.apnea_times);
        dest.writeInt(this.moderate_percent);
        dest.writeInt(this.light_duration);
    }

    public SleepBeanProImpl() {
    }

    /**
     * Reads the 22 values in write order. For example, if writeToParcel wrote awake_percent 12 and
     * then a date_time string, this reads 12 into awake_percent and the string into date_time.
     * Inserting a new writeInt before the date without a matching readInt here would push that int
     * into date_time's slot and shift every later field.
     */
    protected SleepBeanProImpl(Parcel in) {
        // Null strings read back as null and unset ints come back as 0, so an empty bean
        // round-trips to a bean with the same empty values.
        this.awake_percent = in.readInt();
        this.date_time = in.readString();
        this.device_sn = in.readString();
        this.moderate_duration = in.readInt();
        this.breath_times = in.readInt();
        this.end_at = in.readString();
        this.device_no = in.readString();
        this.light_percent = in.readInt();
        this.start_at = in.readString();
        this.deep_duration = in.readInt();
        this.effect_duration = in.readInt();
        this.data_source = in.readString();
        this.duration = in.readInt();
        this.avg_heart_rate = in.readInt();
        this.apnea_duration = in.readInt();
        this.movement_times = in.readInt();
        this.deep_percent = in.readInt();
        this.awake_duration = in.readInt();
        this.avg_breath = in.readInt();
        this.apnea_times = in.readInt();
        this.moderate_percent = in.readInt();
        this.light_duration = in.readInt();
    }
}
