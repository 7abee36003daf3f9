/*
 * Holds one urinalysis record, meaning the numeric results acr, sg and cr (double) and ma and ph
 * (int), the text results bld and pro, and the profile id, device identifiers, measurement time
 * and data source, and moves it through an Android Parcel. Setters fill it and writeToParcel
 * flattens it in declaration order. CREATOR rebuilds it through the protected constructor, which
 * reads the same order back.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.UrinalysisBean;

/**
 * 尿检
 * <p/>
 */
public class UrinalysisBeanImpl implements UrinalysisBean {
    /**
     * The Parcel code follows this declaration order, so a new field must go into writeToParcel
     * and the Parcel constructor at the same position in both.
     */
    private int open_profile_id;
    private double acr;
    private String device_sn;
    private long measure_time;
    private double sg;
    private int ma;
    private int ph;
    private String device_no;
    /**
     * bld and pro are kept as strings and may be null; Parcel writeString and readString carry a
     * null through unchanged.
     */
    private String bld;
    private String pro;
    private String data_source;
    private double cr;

    @Override
    public double getAcr() {
        return acr;
    }

    @Override
    public String getBld() {
        return bld;
    }

    @Override
    public double getCr() {
        return cr;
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
    public int getMa() {
        return ma;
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
    public int getPh() {
        return ph;
    }

    @Override
    public String getPro() {
        return pro;
    }

    @Override
    public double getSg() {
        return sg;
    }

    @Override
    public void setAcr(double acr) {
        this.acr = acr;
    }

    @Override
    public void setBld(String bld) {
        this.bld = bld;
    }

    @Override
    public void setCr(double cr) {
        this.cr = cr;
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
    public void setMa(int ma) {
        this.ma = ma;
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
    public void setPh(int ph) {
        this.ph = ph;
    }

    @Override
    public void setPro(String pro) {
        this.pro = pro;
    }

    @Override
    public void setSg(double sg) {
        this.sg = sg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The widths vary from slot to slot: int, double, string, long, double, int, int, four
        // strings, then a double, and the reader must use the matching call for each slot.
        dest.writeInt(this.open_profile_id);
        dest.writeDouble(this.acr);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeDouble(this.sg);
        dest.writeInt(this.ma);
        dest.writeInt(this.ph);
        dest.writeString(this.device_no);
        dest.writeString(this.bld);
        dest.writeString(this.pro);
        dest.writeString(this.data_source);
        // cr comes last because it is the last declared field; moving it on only one side would
        // read it from the bytes meant for data_source.
        dest.writeDouble(this.cr);
    }

    /**
     * Reached through CREATOR; reading acr with readInt instead of readDouble, for example, would
     * take 4 of its 8 bytes and misalign device_sn and everything after it.
     */
    protected UrinalysisBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.acr = in.readDouble();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.sg = in.readDouble();
        this.ma = in.readInt();
        this.ph = in.readInt();
        this.device_no = in.readString();
        this.bld = in.readString();
        this.pro = in.readString();
        this.data_source = in.readString();
        this.cr = in.readDouble();
    }

    /**
     * Numbers start at 0 and strings at null until the setters run.
     */
    public UrinalysisBeanImpl() {
    }

    /**
     * Must stay public, static and named CREATOR so the framework can unparcel this type.
     */
    public static final Parcelable.Creator<UrinalysisBeanImpl> CREATOR = new Parcelable.Creator<UrinalysisBeanImpl>() {
        @Override
        public UrinalysisBeanImpl createFromParcel(Parcel source) {
            return new UrinalysisBeanImpl(source);
        }

        @Override
        public UrinalysisBeanImpl[] newArray(int size) {
            return new UrinalysisBeanImpl[size];
        }
    };
}
