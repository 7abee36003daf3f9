/*
 * Bundles up to six readings (glucose, blood pressure, sport, sleep, temperature and weight) into
 * one object that can be passed as a Parcel. Callers fill it through the setters, and any slot may
 * stay null. writeToParcel flattens the six slots in a fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR is the entry point the framework calls to rebuild an
 * instance.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.DataBean;

/**
 * 各种类型数据的数据结构
 */
public class BleDeviceDataBean implements DataBean {

    private BloodGlucoseBean blood_glcose;
    private BloodPressureBeanImpl blood_press;
    private SportBeanImpl sport;
    private SleepBeanImpl sleep;
    private TemperatureBeanImpl temperature;
    private SlimmingBeanImpl weight;

    public BleDeviceDataBean() {
    }

    public BloodGlucoseBean getBlood_glcose() {
        return blood_glcose;
    }

    public BloodPressureBeanImpl getBlood_press() {
        return blood_press;
    }

    public SleepBeanImpl getSleep() {
        return sleep;
    }

    public SportBeanImpl getSport() {
        return sport;
    }

    public TemperatureBeanImpl getTemperature() {
        return temperature;
    }

    public SlimmingBeanImpl getWeight() {
        return weight;
    }

    public void setBlood_glcose(BloodGlucoseBean blood_glcose) {
        this.blood_glcose = blood_glcose;
    }

    public void setBlood_press(BloodPressureBeanImpl blood_press) {
        this.blood_press = blood_press;
    }

    public void setSleep(SleepBeanImpl sleep) {
        this.sleep = sleep;
    }

    public void setSport(SportBeanImpl sport) {
        this.sport = sport;
    }

    public void setTemperature(TemperatureBeanImpl temperature) {
        this.temperature = temperature;
    }

    public void setWeight(SlimmingBeanImpl weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeParcelable stores the nested object's class name before its contents, so a
        // null slot is written as a null marker and comes back as null. The order of these six
        // calls must match the reads in the Parcel constructor exactly.
        dest.writeParcelable(this.blood_glcose, flags);
        dest.writeParcelable(this.blood_press, flags);
        dest.writeParcelable(this.sport, flags);
        dest.writeParcelable(this.sleep, flags);
        dest.writeParcelable(this.temperature, flags);
        dest.writeParcelable(this.weight, flags);
    }

    /**
     * Reads the slots in the order writeToParcel wrote them. The class loader given to each read
     * resolves the class name stored in the parcel, so it must be able to load the class that was
     * actually written.
     */
    protected BleDeviceDataBean(Parcel in) {
        this.blood_glcose = in.readParcelable(BloodGlucoseBean.class.getClassLoader());
        this.blood_press = in.readParcelable(BloodPressureBeanImpl.class.getClassLoader());
        this.sport = in.readParcelable(SportBeanImpl.class.getClassLoader());
        this.sleep = in.readParcelable(SleepBeanImpl.class.getClassLoader());
        this.temperature = in.readParcelable(TemperatureBeanImpl.class.getClassLoader());
        this.weight = in.readParcelable(SlimmingBeanImpl.class.getClassLoader());
    }

    /**
     * The framework calls this to rebuild instances from a Parcel and to allocate typed arrays
     * when a parcel holds several of them.
     */
    public static final Parcelable.Creator<BleDeviceDataBean> CREATOR = new Parcelable.Creator<BleDeviceDataBean>() {
        public BleDeviceDataBean createFromParcel(Parcel source) {
            return new BleDeviceDataBean(source);
        }

        public BleDeviceDataBean[] newArray(int size) {
            return new BleDeviceDataBean[size];
        }
    };
}
