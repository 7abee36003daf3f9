package sdk.ble.scale.decoder;

/**
 * A measure listener for kitchen scales, which also report their load status.
 */
public interface FoodMeasureListener extends ScaleMeasureListener {
    /**
     * heavy and overload are separate flags; the weight comes with each status.
     */
    void onScaleStatus(boolean heavy, boolean overload, double weight);
}
