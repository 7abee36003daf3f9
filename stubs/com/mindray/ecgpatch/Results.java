// Stand-in for com.mindray.ecgpatch.Results (Mindray ECG patch algorithm, vendor native library,
// not served): results of Calculation. Without the vendor algorithm there is no wave sample
// (GetMRWearEcgWave 0), no new result (GetResultUpdateFlag 0) and no heart rate (-100).
package com.mindray.ecgpatch;

public class Results {

    public Results() {
    }

    public int GetMRWearEcgWave(Short ecg, Short lead) {
        return 0;
    }

    public int GetResultUpdateFlag() {
        return 0;
    }

    public int GetMRWearEcgHR() {
        return -100;
    }
}
