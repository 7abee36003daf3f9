package sdk.core.measure.adjust;

import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * Corrects a measurement before its indicators are worked out (for example a per-scale weight
 * offset); returns the corrected measurement.
 */
public interface MeasureCalibrator {
    /**
     * Runs before indicators are worked out, so a change here carries into every indicator.
     */
    ScaleMeasuredBean calibrate(ScaleMeasuredBean measured);
}
