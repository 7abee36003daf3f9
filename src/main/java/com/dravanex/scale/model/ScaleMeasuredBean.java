/*
 * Pairs one scale measurement with the user it belongs to and turns the pair into final results.
 * calculateMeasurement first passes the pair through the calibrator registered with
 * CalibratorManager, if any. It then subtracts the clothing weight, recomputes the indicators from
 * the resistance and the user, and adds a heart index when a heart rate is present. The bean is
 * parceled as two nested Parcelables, data then user.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import sdk.core.base.log.Logger;
import sdk.core.measure.adjust.CalibratorManager;
import sdk.core.measure.adjust.MeasureCalibrator;

/**
 * 秤测量时返回用户和数据
 */

public class ScaleMeasuredBean implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    private BleScaleData data;
    private BleUser user;

    public ScaleMeasuredBean() {}

    protected ScaleMeasuredBean(Parcel in) {
        data = in.readParcelable(BleScaleData.class.getClassLoader());
        user = in.readParcelable(BleUser.class.getClassLoader());
    }

    public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
        @Override
        public ScaleMeasuredBean createFromParcel(Parcel in) {
            return new ScaleMeasuredBean(in);
        }

        @Override
        public ScaleMeasuredBean[] newArray(int size) {
            return new ScaleMeasuredBean[size];
        }
    };

    public BleScaleData getData() {
        return data;
    }

    public BleUser getUser() {
        return user;
    }

    public void setData(BleScaleData data) {
        this.data = data;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    /**
     * 生成具体的测量结果信息
     */
    public ScaleMeasuredBean calculateMeasurement() {
        // Without a user no result can be computed and null is returned, so callers must check for
        // it.
        if (user == null) {
            Logger.warn("生成测量数据时，没有设置用户信息");
            return null;
        }
        // The calibrator may return a different bean, so every later read and write uses the
        // returned bean, and its user shadows the field. With no calibrator, this same bean is
        // changed in place.
        ScaleMeasuredBean measuredDataFix = applyCalibration(this);
        BleScaleData scaleData = measuredDataFix.getData();
        BleUser user = measuredDataFix.getUser();
        // 设置衣物重量后的体重
        double weightClothes = scaleData.getWeight() - user.getClothesWeight();
        // 有可能体重减去衣物重量，会出现负数，设置衣物不能超过体重的一半
        if (user.getClothesWeight() > (scaleData.getWeight() / 2.0)) {
            weightClothes = scaleData.getWeight() / 2.0;
            Logger.warnWithTag("ScaleMeasuredBean", "generate--生成测量数据时的衣物重量大于体重的一半");
        }
        // The adjusted weight is stored before calcHeartIndex runs, and calcHeartIndex is passed
        // that adjusted weight.
        scaleData.setWeight(weightClothes);
        scaleData.calcIndicators(scaleData.getResistance(), user);
        // 设置心脏的值
        if (scaleData.getHeartRate() > 0) {
            scaleData.setHeartIndex(
                    scaleData.calcHeartIndex(user.getHeight(), user.getAge(), user.getGender(), scaleData.getWeight(),
                            scaleData.getHeartRate()));

        }
        return measuredDataFix;
    }

    /**
     * 生成一个修正的测量数据
     */
    private ScaleMeasuredBean applyCalibration(ScaleMeasuredBean measuredData) {
        Logger.debug("ScaleMeasuredBean", "调整之前:" + measuredData);
        MeasureCalibrator calibrator = CalibratorManager.getInstance().getCalibrator();
        if (calibrator != null) {
            measuredData = calibrator.calibrate(measuredData);
        }
        Logger.debug("ScaleMeasuredBean", "调整之后:" + measuredData);
        return measuredData;
    }

    @Override
    public String toString() {
        return "ScaleMeasuredBean{" + "data=" + data + ", user=" + user + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes data then user, the order the Parcel constructor reads them back.
        dest.writeParcelable(data, flags);
        dest.writeParcelable(user, flags);
    }
}
