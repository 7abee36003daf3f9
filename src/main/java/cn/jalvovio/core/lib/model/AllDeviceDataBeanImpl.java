/*
 * Collects device readings of eight kinds, one list per kind, and carries them between processes
 * as a Parcelable. A caller creates the bean, calls init() to allocate the lists, fills them
 * through the add methods and reads them back through the getters. The getters return the backing
 * lists themselves rather than copies. In parcel form the eight lists are written in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.AllDeviceDataBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;

import java.util.ArrayList;

public class AllDeviceDataBeanImpl implements AllDeviceDataBean {

    /**
     * After the no-argument constructor, all eight lists stay null until init() runs.
     */
    private ArrayList<BloodGlucoseBean> bloodGlcoseList;
    private ArrayList<BloodPressureBean> bloodPressureList;
    private ArrayList<SportBean> sportList;
    private ArrayList<SleepBean> sleepList;
    private ArrayList<HeartBean> heartList;
    private ArrayList<Spo2Bean> spo2List;
    private ArrayList<SlimmingBean> slimmingtList;
    private ArrayList<TemperatureBean> temperaureList;


    /**
     * Leaves every list null: an add method called before init() throws NullPointerException, and
     * each getter returns null.
     */
    public AllDeviceDataBeanImpl() {
    }

    /**
     * Appends with no null or duplicate check, since ArrayList accepts both; the same bean can be
     * added twice.
     */
    @Override
    public void addBlood_glcose(BloodGlucoseBean bloodGlucoseBean) {
        bloodGlcoseList.add(bloodGlucoseBean);
    }

    @Override
    public void addBlood_press(BloodPressureBean bloodPressureBean) {
        bloodPressureList.add(bloodPressureBean);
    }

    @Override
    public void addHeart(HeartBean heartBean) {
        heartList.add(heartBean);
    }

    @Override
    public void addSleep(SleepBean sleepBean) {
        sleepList.add(sleepBean);
    }

    @Override
    public void addSlimming(SlimmingBean slimmingBean) {
        slimmingtList.add(slimmingBean);
    }

    @Override
    public void addSpo2(Spo2Bean spo2Bean) {
        spo2List.add(spo2Bean);
    }

    @Override
    public void addSport(SportBean sportBean) {
        sportList.add(sportBean);
    }

    @Override
    public void addTtemperatureBean(TemperatureBean temperatureBean) {
        temperaureList.add(temperatureBean);
    }

    /**
     * Returns the backing list itself, so a caller's changes show up in this bean and in any later
     * parcel write.
     */
    @Override
    public ArrayList<BloodGlucoseBean> getBlood_glcoseList() {
        return bloodGlcoseList;
    }

    @Override
    public ArrayList<BloodPressureBean> getBlood_pressList() {
        return bloodPressureList;
    }

    @Override
    public ArrayList<HeartBean> getHeartList() {
        return heartList;
    }

    @Override
    public ArrayList<SleepBean> getSleepList() {
        return sleepList;
    }

    @Override
    public ArrayList<SlimmingBean> getSlimmingList() {
        return slimmingtList;
    }

    @Override
    public ArrayList<Spo2Bean> getSpo2List() {
        return spo2List;
    }

    @Override
    public ArrayList<SportBean> getSportList() {
        return sportList;
    }

    @Override
    public ArrayList<TemperatureBean> getTemperatureList() {
        return temperaureList;
    }

    /**
     * Replaces all eight lists with new empty ones, so calling it a second time discards anything
     * already added.
     */
    public void init(){
        bloodGlcoseList=new ArrayList<>();
        bloodPressureList=new ArrayList<>();
        sportList=new ArrayList<>();
        sleepList=new ArrayList<>();
        heartList=new ArrayList<>();
        spo2List=new ArrayList<>();
        slimmingtList=new ArrayList<>();
        temperaureList=new ArrayList<>();

    }

    /**
     * Android uses this to rebuild the bean from a parcel through the protected constructor, and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<AllDeviceDataBeanImpl> CREATOR = new Parcelable.Creator<AllDeviceDataBeanImpl>() {
        @Override
        public AllDeviceDataBeanImpl createFromParcel(Parcel source) {
            return new AllDeviceDataBeanImpl(source);
        }

        @Override
        public AllDeviceDataBeanImpl[] newArray(int size) {
            return new AllDeviceDataBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here must match the reads in the Parcel constructor. A null list, for example
        // one never set up by init(), is written as length -1 and read back as null.
        dest.writeList(this.bloodGlcoseList);
        dest.writeList(this.bloodPressureList);
        dest.writeList((this.sportList));
        dest.writeList(this.sleepList);
        dest.writeList(this.heartList);
        dest.writeList(this.spo2List);
        dest.writeList(this.slimmingtList);
        dest.writeList(this.temperaureList);

    }

    protected AllDeviceDataBeanImpl(Parcel in) {

        // Each read resolves list elements with the element class's own loader.
        this.bloodGlcoseList = in.readArrayList(BloodGlucoseBean.class.getClassLoader());
        this.bloodPressureList = in.readArrayList(BloodPressureBean.class.getClassLoader());
        this.sportList = in.readArrayList(SportBean.class.getClassLoader());
        this.sleepList = in.readArrayList(SleepBean.class.getClassLoader());
        this.heartList = in.readArrayList(HeartBean.class.getClassLoader());
        this.spo2List = in.readArrayList(Spo2Bean.class.getClassLoader());
        this.slimmingtList = in.readArrayList(SlimmingBean.class.getClassLoader());
        this.temperaureList = in.readArrayList(TemperatureBean.class.getClassLoader());
    }
}
