/*
 * Receives scale readings for a device: a battery level code, unsteady weights in kilograms,
 * finished records and batches of stored measurements.
 */
package app.callback;

import app.model.MeasureSnapshot;
import app.model.ScaleDevice;
import app.model.ScaleRecord;

import java.util.List;

public interface ScaleDataListener {

    void onGetElectric(ScaleDevice scaleDevice, int electricityCode);

    void onGetUnsteadyWeight(ScaleDevice scaleDevice, double weight_kg);

    void onGetScaleData(ScaleDevice scaleDevice, ScaleRecord scaleRecord);

    void onGetStoredScale(ScaleDevice scaleDevice, List<MeasureSnapshot> measures);

}
