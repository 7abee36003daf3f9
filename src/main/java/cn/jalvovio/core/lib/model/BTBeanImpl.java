/*
 * A Parcelable value bean for one measurement record. It holds a profile id, the device serial and
 * number, a data source, a measurement time, four float readings (tc, hdl_c, ldl_c, tg) and the
 * int fields tc_symbol, tg_symbol and hdlc_symbol; ldl_c has no such field. Its getters and
 * setters only read and assign, with no checks or conversions. writeToParcel and the Parcel
 * constructor must list the twelve fields in the same order with the same types, because a parcel
 * carries no field names.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BTBean;

public class BTBeanImpl implements BTBean {

    private int open_profile_id;
    private String device_sn;
    private long measure_time;
    private float tc;
    private float hdl_c;
    private float ldl_c;
    private float tg;
    private int tc_symbol;
    private int tg_symbol;
    private int hdlc_symbol;
    private String device_no;
    private String data_source;

    /**
     * Leaves the numbers at zero and the strings null. A null string is written by writeString and
     * comes back as null from readString.
     */
    public BTBeanImpl() {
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
    public float getHdl_c() {
        return hdl_c;
    }

    @Override
    public int getHdlc_symbol() {
        return hdlc_symbol;
    }

    @Override
    public float getLdl_c() {
        return ldl_c;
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
    public float getTc() {
        return tc;
    }

    @Override
    public int getTc_symbol() {
        return tc_symbol;
    }

    @Override
    public float getTg() {
        return tg;
    }

    @Override
    public int getTg_symbol() {
        return tg_symbol;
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
    public void setHdl_c(float hdl_c) {
        this.hdl_c = hdl_c;
    }

    @Override
    public void setHdlc_symbol(int hdlc_symbol) {
        this.hdlc_symbol = hdlc_symbol;
    }

    @Override
    public void setLdl_c(float ldl_c) {
        this.ldl_c = ldl_c;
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
    public void setTc(float tc) {
        this.tc = tc;
    }

    @Override
    public void setTc_symbol(int tc_symbol) {
        this.tc_symbol = tc_symbol;
    }

    @Override
    public void setTg(float tg) {
        this.tg = tg;
    }

    @Override
    public void setTg_symbol(int tg_symbol) {
        this.tg_symbol = tg_symbol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types must mirror the reads in the Parcel constructor. Moving or retyping one
        // write shifts every later read, so for example a float read where an int was written
        // gives a wrong value rather than an error.
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeFloat(this.tc);
        dest.writeFloat(this.hdl_c);
        dest.writeFloat(this.ldl_c);
        dest.writeFloat(this.tg);
        dest.writeInt(this.tc_symbol);
        dest.writeInt(this.tg_symbol);
        dest.writeInt(this.hdlc_symbol);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
    }

    /**
     * Reads the fields back in the exact order that writeToParcel wrote them.
     */
    protected BTBeanImpl(Parcel in) {

        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.tc = in.readFloat();
        this.hdl_c = in.readFloat();
        this.ldl_c = in.readFloat();
        this.tg = in.readFloat();
        this.tc_symbol = in.readInt();
        this.tg_symbol = in.readInt();
        this.hdlc_symbol = in.readInt();
        this.device_no = in.readString();
        this.data_source = in.readString();
    }

    /**
     * Android uses this to rebuild a bean from a parcel through the protected constructor, and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<BTBeanImpl> CREATOR = new Parcelable.Creator<BTBeanImpl>() {
        @Override
        public BTBeanImpl createFromParcel(Parcel source) {
            return new BTBeanImpl(source);
        }

        @Override
        public BTBeanImpl[] newArray(int size) {
            return new BTBeanImpl[size];
        }
    };
}
