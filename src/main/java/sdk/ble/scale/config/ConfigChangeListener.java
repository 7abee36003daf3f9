package sdk.ble.scale.config;

import com.dravanex.scale.model.MeasureConfig;

/**
 * Told when a decoder learns a new scale setting (unit, offsets) from the scale's frames.
 */
public interface ConfigChangeListener {
    /**
     * Gets a whole MeasureConfig object, not only the field that changed.
     */
    void onConfigChange(MeasureConfig config);
}
