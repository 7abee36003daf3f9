/*
 * Copies one BleScaleData reading (both resistances, time, weight and heart rate) together with
 * its device and that device's model id. fromScaleData overwrites every field and returns this for
 * chaining. device must not be null, because its model id is read.
 */
package app.model;

import com.dravanex.scale.model.BleScaleData;

import java.util.Date;

public class MeasureSnapshot {
    private int resistance50;
    private int resistance500;
    private Date time;
    private double weight;
    private ScaleDevice device;
    private String deviceCode;
    private int heartRate;


    public MeasureSnapshot fromScaleData(BleScaleData data, ScaleDevice device) {
        resistance50 = data.getResistance();
        resistance500 = data.getResistance500();

        time = data.getMeasureTime();
        weight = data.getWeight();
        this.device = device;
        this.deviceCode = device.getModelId();
        heartRate = data.getHeartRate();
        return this;
    }
}
