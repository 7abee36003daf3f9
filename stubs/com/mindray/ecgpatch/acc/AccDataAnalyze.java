// Stand-in for com.mindray.ecgpatch.acc.AccDataAnalyze (Mindray ECG patch accelerometer
// analysis, vendor native library, not served): step and sleep counters, reset by the caller.
package com.mindray.ecgpatch.acc;

public class AccDataAnalyze {

    private boolean initialised;

    public AccDataAnalyze() {
    }

    public int InitializeProgram() {
        initialised = true;
        return 1;
    }

    public void ResetPedoResults() {
    }

    public void ResetSleepResults() {
    }
}
