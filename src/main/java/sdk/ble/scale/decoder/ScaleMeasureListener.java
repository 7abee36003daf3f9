package sdk.ble.scale.decoder;

import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Receives what a decoder makes of the scale's data: the live weight, the final measurement and
 * the measuring state (1 connected, 5 ready, 6 weighing, 7 measuring impedance, 8/9 result).
 */
public interface ScaleMeasureListener {
    void onWeightChange(double weight, double leftWeight);

    void onMeasureResult(ScaleMeasuredBean result);

    /**
     * MeasureProcessor.setState calls this only when the state actually changes.
     */
    void setState(int state);
}
