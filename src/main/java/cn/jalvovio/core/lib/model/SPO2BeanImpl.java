/*
 * Holds one blood-oxygen record: profile id, device serial and number, measure_time, blood_oxygen
 * and heart_rate readings, and data source, with accessors and Android Parcel support.
 * writeToParcel writes the seven fields in declaration order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order with matching types.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.Spo2Bean;

public class SPO2BeanImpl implements Spo2Bean {
    private int open_profile_id;
    private String device_sn;
    /**
     * This is a long, so it is written with writeLong and read with readLong. Reading it with
     * readInt would shift every value read after it.
     */
    private long measure_time;
    /**
     * blood_oxygen and heart_rate are stored as given, with no range check.
     */
    private int blood_oxygen;
    private int heart_rate;
    private String device_no;
    private String data_source;
    @Override
    public int getBlood_oxygen() {
        return blood_oxygen;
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
    public void setBlood_oxygen(int blood_oxygen) {
        this.blood_oxygen = blood_oxygen;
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


    public static final Creator<SPO2BeanImpl> CREATOR = new Creator<SPO2BeanImpl>() {
        @Override
        public SPO2BeanImpl createFromParcel(Parcel in) {
            return new SPO2BeanImpl(in);
        }

        @Override
        public SPO2BeanImpl[] newArray(int size) {
            return new SPO2BeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is int, String, long, int, int, String, String. The constructor must read
        // the same sequence, because a Parcel keeps only positions and types, not field names.
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeInt(this.blood_oxygen);
        dest.writeInt(this.heart_rate);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    public SPO2BeanImpl() {
    }

    /**
     * For example, a bean with open_profile_id 3 and measure_time 1000 writes 3, then device_sn,
     * then 1000. This constructor takes 3 for open_profile_id and 1000 for measure_time in that
     * same order.
     */
    protected SPO2BeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.blood_oxygen = in.readInt();
        this.heart_rate = in.readInt();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }
}
