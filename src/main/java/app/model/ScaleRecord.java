/*
 * Turns one BleScaleData reading into a list of MeasureItem metrics for a user and device, and
 * keeps two resistance values as an encrypted JSON string. build always adds weight and BMI. It
 * adds each further body metric only when the device model's flag for that type is set, and adds
 * computed metrics 21–31 when the model's added flag is set. findItem looks up an item by type
 * code. The Parcel form carries only the user, the measure time and the encrypted string, so
 * items, device and scaleData are empty or null after unparcelling.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.scale.model.BleScaleData;

import app.data.filedata.FileData;
import app.scale.BodyCalculator;
import app.scale.ScaleCache;
import util.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaleRecord implements Parcelable {

    private final String TAG = ScaleRecord.class.getSimpleName();

    private ScaleUser user;
    private Date measureTime;
    /**
     * Rebuilt on every build call and cleared first, so building the same record twice does not
     * duplicate entries.
     */
    private List<MeasureItem> items = new ArrayList<>();
    private ScaleDevice device;

    /**
     * Encrypted JSON holding the two adjusted resistance values; if building the JSON fails it
     * keeps its previous value, which is null on a new record.
     */
    private String encryptedParams;

    /**
     * Raw reading from the last build; it is not written to a Parcel.
     */
    private BleScaleData scaleData;

    public ScaleRecord() {
    }

    /**
     * Items come out in type order: weight (1), BMI (2), flagged types 3–17, then computed types
     * 21–31. bleScaleData must be non-null because it is read at once. device may be null, and
     * then a default model decides which metrics appear.
     */
    public ScaleRecord build(ScaleDevice device, BleScaleData bleScaleData, ScaleUser user) {
        this.user = user;
        measureTime = bleScaleData.getMeasureTime();
        scaleData = bleScaleData;
        this.device = device;
        //构造数据
        items.clear();
        MeasureItem weightItem = new MeasureItem();
        weightItem.setName("weight");
        // Type codes are the keys that findItem searches by.
        weightItem.setType(1);
        weightItem.setValue(bleScaleData.getWeight());
        weightItem.setStatus(0);
        items.add(weightItem);

        MeasureItem bmiItem = new MeasureItem();
        bmiItem.setName("BMI");
        bmiItem.setType(2);
        bmiItem.setValue(bleScaleData.getBmi());
        bmiItem.setStatus(0);
        items.add(bmiItem);

        FileData.FileModel fileModel;
        // A null device falls back to ScaleCache's default model and logs a warning instead of
        // failing.
        if (device == null) {
            fileModel = ScaleCache.createDefaultModel();
            Logger.warn("QNScaleData", "构建测量数据时，当前设备为null");
        } else {
            // The model is looked up by the device's model id and dereferenced just below, so the
            // lookup must yield a model.
            fileModel = ScaleCache.findModel(device.getModelId());
        }
        // Each isBodyFlagSet(n) check gates the metric whose type code is also n, so a flag number
        // and its item type always match.
        if (fileModel.isBodyFlagSet(3)) {
            //体脂率
            MeasureItem bodyFatRateItem = new MeasureItem();
            bodyFatRateItem.setName("body fat rate");
            bodyFatRateItem.setType(3);
            bodyFatRateItem.setValue(bleScaleData.getBodyFatRate());
            bodyFatRateItem.setStatus(0);
            items.add(bodyFatRateItem);
        }
        if (fileModel.isBodyFlagSet(4)) {
            //皮下脂肪率
            MeasureItem subcutaneousFatItem = new MeasureItem();
            subcutaneousFatItem.setName("subcutaneous fat");
            subcutaneousFatItem.setType(4);
            subcutaneousFatItem.setValue(bleScaleData.getSubcutaneousFat());
            subcutaneousFatItem.setStatus(0);
            items.add(subcutaneousFatItem);
        }
        if (fileModel.isBodyFlagSet(5)) {
            //内脏脂肪等级
            MeasureItem visceralFatItem = new MeasureItem();
            visceralFatItem.setName("visceral fat");
            visceralFatItem.setType(5);
            visceralFatItem.setValue(bleScaleData.getVisceralFat());
            visceralFatItem.setStatus(1);
            items.add(visceralFatItem);
        }
        if (fileModel.isBodyFlagSet(6)) {
            //水分含量
            MeasureItem bodyWaterRateItem = new MeasureItem();
            bodyWaterRateItem.setName("body water rate");
            bodyWaterRateItem.setType(6);
            bodyWaterRateItem.setValue(bleScaleData.getBodyWaterRate());
            bodyWaterRateItem.setStatus(0);
            items.add(bodyWaterRateItem);
        }
        if (fileModel.isBodyFlagSet(7)) {
            //肌肉含量
            MeasureItem muscleRate = new MeasureItem();
            muscleRate.setName("muscle rate");
            muscleRate.setType(7);
            muscleRate.setValue(bleScaleData.getMuscleRate());
            muscleRate.setStatus(0);
            items.add(muscleRate);
        }
        if (fileModel.isBodyFlagSet(8)) {
            //骨量
            MeasureItem boneMass = new MeasureItem();
            boneMass.setName("bone mass");
            boneMass.setType(8);
            boneMass.setValue(bleScaleData.getBoneMass());
            boneMass.setStatus(0);
            items.add(boneMass);
        }
        if (fileModel.isBodyFlagSet(9)) {
            //基础代谢率
            MeasureItem bmr = new MeasureItem();
            bmr.setName("BMR");
            bmr.setType(9);
            bmr.setValue(bleScaleData.getBmr());
            bmr.setStatus(1);
            items.add(bmr);
        }
        if (fileModel.isBodyFlagSet(10)) {
            MeasureItem bodyType = new MeasureItem();
            bodyType.setName("body type");
            bodyType.setType(10);
            bodyType.setValue(bleScaleData.getBodyType());
            bodyType.setStatus(1);
            items.add(bodyType);
        }
        if (fileModel.isBodyFlagSet(11)) {
            MeasureItem protein = new MeasureItem();
            protein.setName("protein");
            protein.setType(11);
            protein.setValue(bleScaleData.getProteinRate());
            protein.setStatus(0);
            items.add(protein);
        }
        if (fileModel.isBodyFlagSet(12)) {
            MeasureItem lbw = new MeasureItem();
            lbw.setName("lean body weight");
            lbw.setType(12);
            lbw.setValue(bleScaleData.getLeanBodyWeight());
            lbw.setStatus(0);
            items.add(lbw);
        }

        if (fileModel.isBodyFlagSet(13)) {
            MeasureItem muscleWeight = new MeasureItem();
            muscleWeight.setName("muscle mass");
            muscleWeight.setType(13);
            muscleWeight.setValue(bleScaleData.getMuscleMass());
            muscleWeight.setStatus(0);
            items.add(muscleWeight);
        }

        if (fileModel.isBodyFlagSet(14)) {
            MeasureItem metabolicAge = new MeasureItem();
            metabolicAge.setName("metabolic age");
            metabolicAge.setType(14);
            metabolicAge.setValue(bleScaleData.getMetabolicAge());
            metabolicAge.setStatus(1);
            items.add(metabolicAge);
        }

        if (fileModel.isBodyFlagSet(15)) {
            MeasureItem healthScore = new MeasureItem();
            healthScore.setName("health score");
            healthScore.setType(15);
            healthScore.setValue(bleScaleData.getHealthScore());
            healthScore.setStatus(0);
            items.add(healthScore);
        }

        // Heart rate is added when the reading has one (>= 0), even if flag 16 is off, or when
        // flag 16 is on. A negative reading then stores 0: a rate of -1 with the flag set gives 0,
        // and a rate of 72 with the flag off gives 72.
        if (bleScaleData.getHeartRate() >= 0 || fileModel.isBodyFlagSet(16)) {
            //心率
            MeasureItem heartRate = new MeasureItem();
            heartRate.setName("heart rate");
            heartRate.setType(16);
            heartRate.setValue(bleScaleData.getHeartRate() >= 0 ? bleScaleData.getHeartRate() : 0);
            heartRate.setStatus(1);
            items.add(heartRate);
        }
        if (fileModel.isBodyFlagSet(17)) {
            //心率指数
            MeasureItem heartIndex = new MeasureItem();
            heartIndex.setName("heart index");
            heartIndex.setType(17);
            heartIndex.setValue(bleScaleData.getHeartIndex());
            heartIndex.setStatus(0);
            items.add(heartIndex);
        }

        // When the added flag is set, eleven more metrics, types 21 to 31, are computed by
        // BodyCalculator from the user and the reading and appended in type order; each returned
        // item is appended as is.
        if (fileModel.isAddedFlagSet()) {
            MeasureItem item;
            //额外指标
            item = BodyCalculator.calculateMetric(user, bleScaleData, 21);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 22);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 23);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 24);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 25);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 26);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 27);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 28);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 29);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 30);
            items.add(item);
            item = BodyCalculator.calculateMetric(user, bleScaleData, 31);
            items.add(item);
        }

        //保存某些额外的数据
        JSONObject measureExtraInfo = new JSONObject();
        try {
            measureExtraInfo.put("resistance_50_adjust", bleScaleData.getResistance());
            measureExtraInfo.put("resistance_500_adjust", bleScaleData.getResistance500());
            encryptedParams = EncryptUtils.encrypt(measureExtraInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Linear scan that returns the first item with the given type code, or null when none matches,
     * for example before build or after unparcelling.
     */
    public MeasureItem findItem(int type) {
        for (MeasureItem item : items) {
            if (item.getType() == type) return item;
        }
        return null;
    }

    /**
     * Must read in writeToParcel's order: user, time in milliseconds, encrypted string; -1 is read
     * back as a null time.
     */
    protected ScaleRecord(Parcel in) {
        user = in.readParcelable(ScaleUser.class.getClassLoader());
        long tmpMeasureTime = in.readLong();
        measureTime = tmpMeasureTime == -1 ? null : new Date(tmpMeasureTime);
        encryptedParams = in.readString();
    }

    public static final Creator<ScaleRecord> CREATOR = new Creator<ScaleRecord>() {
        @Override
        public ScaleRecord createFromParcel(Parcel in) {
            return new ScaleRecord(in);
        }

        @Override
        public ScaleRecord[] newArray(int size) {
            return new ScaleRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        // -1 stands for a null date and is mirrored by the Parcel constructor.
        dest.writeLong(measureTime != null ? measureTime.getTime() : -1);
        dest.writeString(encryptedParams);
    }
}
