/*
 * Eagerly created singleton with a single slot: setCalibrator replaces any previous calibrator,
 * and passing null empties the slot.
 */
package sdk.core.measure.adjust;

/**
 * Holds the MeasureCalibrator applied to every measurement; none by default.
 */
public class CalibratorManager {
    private static final CalibratorManager INSTANCE = new CalibratorManager();
    /**
     * volatile makes a calibrator set on one thread visible to any thread that later calls
     * getCalibrator.
     */
    private volatile MeasureCalibrator calibrator;

    public static CalibratorManager getInstance() {
        return INSTANCE;
    }

    public MeasureCalibrator getCalibrator() {
        return calibrator;
    }

    public void setCalibrator(MeasureCalibrator calibrator) {
        this.calibrator = calibrator;
    }
}
