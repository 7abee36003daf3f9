/*
 * Holds one body-fat measurement record with its profile id, device identifiers, measurement time
 * and data source, and lets it move between Android components as a Parcelable. Values go in
 * through the setters or the no-argument constructor and are flattened by writeToParcel. CREATOR
 * rebuilds an instance through the protected Parcel constructor. The writer and that constructor
 * share one unnamed field order, so the two must always change together.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.SlimmingBean;

/**
 * 体脂
 * <p/>
 */
public class SlimmingBeanImpl implements SlimmingBean {
    /**
     * No setter checks its input, so null strings, negative numbers and zeros are stored and
     * parcelled exactly as received.
     */
    private int open_profile_id;
    private String device_sn;
    private long measure_time;
    private String device_no;
    private String data_source;
    private float bmi;
    /**
     * weight is the only double among the measurement values and the rest are float, so it needs
     * writeDouble and readDouble rather than the float calls.
     */
    private double weight;
    private float fat_ratio;
    private float muscle;
    private float bone_mass;
    private float metabolism;
    private float moisture;
    private int fat_scale;
    /**
     * Set only through setOperationType or the Parcel constructor; this class does nothing with it
     * beyond returning and parcelling it.
     */
    private int operationType;

    /**
     * Leaves every numeric field at 0 and every string at null until the setters run.
     */
    public SlimmingBeanImpl() {
    }

    @Override
    public int getOperationType() {
        return operationType;
    }

    @Override
    public float getBmi() {
        return bmi;
    }

    @Override
    public float getBone_mass() {
        return bone_mass;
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
    public float getFat_ratio() {
        return fat_ratio;
    }

    @Override
    public int getFat_scale() {
        return fat_scale;
    }

    @Override
    public long getMeasure_time() {
        return measure_time;
    }

    @Override
    public float getMetabolism() {
        return metabolism;
    }

    @Override
    public float getMoisture() {
        return moisture;
    }

    @Override
    public float getMuscle() {
        return muscle;
    }

    @Override
    public int getOpen_profile_id() {
        return open_profile_id;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    @Override
    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    @Override
    public void setBone_mass(float bone_mass) {
        this.bone_mass = bone_mass;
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
    public void setFat_ratio(float fat_ratio) {
        this.fat_ratio = fat_ratio;
    }

    @Override
    public void setFat_scale(int fat_scale) {
        this.fat_scale = fat_scale;
    }

    @Override
    public void setMeasure_time(long measure_time) {
        this.measure_time = measure_time;
    }

    @Override
    public void setMetabolism(float metabolism) {
        this.metabolism = metabolism;
    }

    @Override
    public void setMoisture(float moisture) {
        this.moisture = moisture;
    }

    @Override
    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    @Override
    public void setOpen_profile_id(int open_profile_id) {
        this.open_profile_id = open_profile_id;
    }

    @Override
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    @Override
    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Zero means the flattened form holds no file descriptors, so no special content flags are
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written as a bare value with no name or tag, so this sequence is the wire
        // format: open_profile_id, then device_sn, then measure_time, and so on down to
        // operationType.
        dest.writeInt(this.open_profile_id);
        dest.writeString(this.device_sn);
        dest.writeLong(this.measure_time);
        dest.writeString(this.device_no);
        dest.writeString(this.data_source);
        dest.writeFloat(this.bmi);
        // weight takes 8 bytes here; if the reader used readFloat it would consume only 4, and
        // every later field from fat_ratio on would come from the wrong position.
        dest.writeDouble(this.weight);
        dest.writeFloat(this.fat_ratio);
        dest.writeFloat(this.muscle);
        dest.writeFloat(this.bone_mass);
        dest.writeFloat(this.metabolism);
        dest.writeFloat(this.moisture);
        dest.writeInt(this.fat_scale);
        dest.writeInt(this.operationType);
    }

    /**
     * Rebuilds an instance by reading the fields back in exactly the order and with the same types
     * that writeToParcel used; normally reached through CREATOR.
     */
    protected SlimmingBeanImpl(Parcel in) {
        this.open_profile_id = in.readInt();
        this.device_sn = in.readString();
        this.measure_time = in.readLong();
        this.device_no = in.readString();
        this.data_source = in.readString();
        this.bmi = in.readFloat();
        this.weight = in.readDouble();
        this.fat_ratio = in.readFloat();
        this.muscle = in.readFloat();
        this.bone_mass = in.readFloat();
        this.metabolism = in.readFloat();
        this.moisture = in.readFloat();
        this.fat_scale = in.readInt();
        this.operationType = in.readInt();
    }

    /**
     * Android unparcelling finds this public static field by the name CREATOR, so renaming or
     * removing it stops the object from being read out of a Parcel or Bundle.
     */
    public static final Parcelable.Creator<SlimmingBeanImpl> CREATOR = new Parcelable.Creator<SlimmingBeanImpl>() {
        @Override
        public SlimmingBeanImpl createFromParcel(Parcel source) {
            return new SlimmingBeanImpl(source);
        }

        @Override
        public SlimmingBeanImpl[] newArray(int size) {
            // Only allocates an array of nulls of the requested size, which is what lets typed
            // arrays of these beans be unparcelled.
            return new SlimmingBeanImpl[size];
        }
    };
}
