// Stand-in for com.iknet.iknetbluetoothlibrary.MeasurementResult (iKnet blood pressure SDK,
// vendor, not served): one blood pressure reading.
package com.iknet.iknetbluetoothlibrary;

public class MeasurementResult {

    private final int checkShrink;
    private final int checkDiastole;
    private final int checkHeartRate;

    public MeasurementResult(int checkShrink, int checkDiastole, int checkHeartRate) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.checkHeartRate = checkHeartRate;
    }

    /** Systolic pressure, mmHg. */
    public int getCheckShrink() {
        return checkShrink;
    }

    /** Diastolic pressure, mmHg. */
    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getCheckHeartRate() {
        return checkHeartRate;
    }
}
