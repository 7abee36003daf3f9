/*
 * Parcelable holder of measurement beans grouped by kind, with one add method and one ArrayList
 * getter per kind, eight kinds in all. Each add takes a typed bean and each getter returns a typed
 * list, so element types are checked at compile time.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of AllDeviceDataBean (see AllDeviceDataBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface AllDeviceDataBean extends Parcelable {

    void addBlood_glcose(BloodGlucoseBean bloodGlucoseBean);

    void addBlood_press(BloodPressureBean bloodPressureBean);

    void addHeart(HeartBean heartBean);

    void addSleep(SleepBean sleepBean);

    void addSlimming(SlimmingBean slimmingBean);

    void addSpo2(Spo2Bean spo2Bean);

    void addSport(SportBean sportBean);

    /**
     * Counterpart of getTemperatureList.
     */
    void addTtemperatureBean(TemperatureBean temperatureBean);

    ArrayList<BloodGlucoseBean> getBlood_glcoseList();

    ArrayList<BloodPressureBean> getBlood_pressList();

    ArrayList<HeartBean> getHeartList();

    ArrayList<SleepBean> getSleepList();

    ArrayList<SlimmingBean> getSlimmingList();

    ArrayList<Spo2Bean> getSpo2List();

    ArrayList<SportBean> getSportList();

    ArrayList<TemperatureBean> getTemperatureList();
}
